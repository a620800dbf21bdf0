/*
 * Shows an HTML-formatted message with cancel and confirm buttons and forwards each press to a
 * TonalityListener. The constructor applies R.style.Dialog, sets the layout by resource id, sizes
 * the window and turns off cancelling, and then initViews binds the text and the buttons. One
 * onClick handles both buttons, and the dialog never dismisses itself, so the listener decides
 * when it closes.
 */
package cn.pelderix.meetoftuhao.module.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;

/** Non-cancelable notice dialog with cancel and confirm buttons. */
public class TonalityDialog extends Dialog implements View.OnClickListener
{
    private TextView contentText;
    private Button cancelButton, confirmButton;

    private TonalityListener listener;

    public TonalityDialog(Context context)
    {
        super(context, R.style.Dialog);

        setContentView(R.layout.yh_user_register_tonality_dialog_layout);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With cancelling off, neither the back key nor an outside touch closes the dialog, which
        // leaves the listener's reaction to the buttons as the way out.
        setCancelable(false);

        initViews();
    }

    private void initViews()
    {
        contentText = (TextView)findViewById(R.id.tonality_content_tv);
        cancelButton = (Button)findViewById(R.id.tonality_cancel_tv);
        confirmButton = (Button)findViewById(R.id.tonality_confirm_tv);

        // Html.fromHtml turns the markup in the text from StringDecrypter into styled text before
        // it is displayed.
        contentText.setText(Html.fromHtml(StringDecrypter.decrypt("")));

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // The buttons are told apart by view id, and a press made while no listener is set does
        // nothing.
        switch (view.getId())
        {
            case R.id.tonality_cancel_tv :
                if (listener != null)
                    listener.onCancel();
            break;

            case R.id.tonality_confirm_tv :
                if (listener != null)
                    listener.onConfirm();
            break;

        }
    }

    /**
     * This can be called before or after the dialog is shown, because each press checks the
     * listener for null.
     */
    public void setListener(TonalityListener listener)
    {
        this.listener = listener;
    }

    public interface TonalityListener
    {
        void onCancel();
        void onConfirm();
    }
}
