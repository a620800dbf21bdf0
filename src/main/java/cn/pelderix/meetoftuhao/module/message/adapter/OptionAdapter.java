/*
 * Renders each QuestionOption's text in a recycled or newly inflated row and forwards taps to the
 * handler the caller supplies. That handler decides what message 10 does with the option.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.QuestionOption;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.BaseListAdapter;

import java.util.List;

/**
 * 打招呼选项列表：点击选项后把选项交给会话界面的 handler（消息 10）
 */
public class OptionAdapter extends BaseListAdapter<QuestionOption> {

    /**
     * Receives option taps; it must be non-null by the time any row is tapped.
     */
    private Handler handler;

    public OptionAdapter(Context context, Handler handler, List<QuestionOption> options) {
        super(context, options);
        this.handler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent and false takes layout params from the parent without
            // attaching the view.
            convertView = LayoutInflater.from(context).inflate(R.layout.message_option_item, parent, false);
        }
        final QuestionOption option = items.get(position);
        // LinearLayoutForListView 会覆盖根视图的点击监听，因此监听设在文本上
        TextView textView = (TextView) convertView.findViewById(R.id.message_option_item_tv);
        textView.setText(option.getText());
        // A fresh listener is set on every bind, so a recycled row sends the option it now shows
        // and not the one it held before.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(10, option).sendToTarget();
            }
        });
        return convertView;
    }
}
