/*
 * Offers a two-row choice in a full-width dialog, passes the tapped row's label from
 * StringDecrypter to a SexListener, then closes. Unlike the other pickers it sends no numeric
 * code, so the label string is the only value the listener gets. The listener has to be set
 * through setListener before the dialog is shown.
 */
package cn.pelderix.meetoftuhao.module.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;

public class SexDialog extends Dialog
{
    private View contentView;
    private LinearLayout manLayout, womanLayout;

    private Window window = null;

    private SexListener listener;

    public SexDialog(Context context, int theme)
    {
        super(context, theme);
        // Touching outside dismisses the dialog without any callback.
        setCanceledOnTouchOutside(true);

        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(StringDecrypter.decrypt(""));
        contentView = inflater.inflate(R.layout.yh_user_personaldetail_sexdialog, null);
        setContentView(contentView);

        window = getWindow();
        // The width is full screen and the height wraps the content, because the null parent used
        // in inflation leaves the root with no layout parameters of its own.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // This must follow setContentView so that the lookups find both rows.
        initViews();

        manLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each row sends only its label, and the dialog closes after the listener returns.
                listener.onSexSelected(StringDecrypter.decrypt(""));
                dismiss();
            }
        });

        womanLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onSexSelected(StringDecrypter.decrypt(""));
                dismiss();
            }
        });
    }

    void initViews()
    {
        manLayout = (LinearLayout)findViewById(R.id.personaldetail_editor_sexdialog_manll);
        womanLayout = (LinearLayout)findViewById(R.id.personaldetail_editor_sexdialog_womanll);
    }

    public void setListener(SexListener listener)
    {
        this.listener = listener;
    }

    public interface SexListener
    {
        /**
         * The only argument is the label; no code accompanies it.
         */
        void onSexSelected(String sex);
    }
}
