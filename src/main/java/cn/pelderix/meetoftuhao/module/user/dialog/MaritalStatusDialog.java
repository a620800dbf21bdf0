/*
 * Presents five marital status rows in a full-width dialog and hands the chosen row to a
 * MaritalStatusListener. The constructor inflates the layout, sizes the window, binds the rows in
 * initViews and gives each row a handler. Each handler sends a label from StringDecrypter with a
 * code from 1 to 5, then dismisses the dialog. setListener must be called before the user can tap
 * a row, since the handlers call the listener directly.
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

public class MaritalStatusDialog extends Dialog
{
    private View contentView;
    /**
     * Codes follow these fields in order: unmarriedLayout sends 1, loveLayout 2, marriedLayout 3,
     * divorceLayout 4 and secretLayout 5.
     */
    private LinearLayout unmarriedLayout, loveLayout, marriedLayout, divorceLayout, secretLayout;

    private Window window = null;

    private MaritalStatusListener listener;

    public MaritalStatusDialog(Context context, int theme)
    {
        super(context, theme);
        // Touching outside closes the dialog with no callback, so no status is reported.
        setCanceledOnTouchOutside(true);

        // The service name comes from StringDecrypter at run time, and the result is cast to
        // LayoutInflater.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(StringDecrypter.decrypt(""));
        contentView = inflater.inflate(R.layout.yh_user_personaldetail_maritalstatusdialog, null);
        setContentView(contentView);

        window = getWindow();
        // Inflation with a null parent leaves no layout parameters, so the width is forced to
        // match the screen and the height wraps the rows.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // This runs only after setContentView, since the lookups search the installed content.
        initViews();

        unmarriedLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The label and the code arrive in a single call. dismiss follows, so the dialog
                // closes only after the listener returns.
                listener.onMaritalStatusSelected(StringDecrypter.decrypt(""), 1);
                dismiss();
            }
        });

        loveLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onMaritalStatusSelected(StringDecrypter.decrypt(""), 2);
                dismiss();
            }
        });

        marriedLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onMaritalStatusSelected(StringDecrypter.decrypt(""), 3);
                dismiss();
            }
        });
        divorceLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onMaritalStatusSelected(StringDecrypter.decrypt(""), 4);
                dismiss();
            }
        });
        secretLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onMaritalStatusSelected(StringDecrypter.decrypt(""), 5);
                dismiss();
            }
        });
    }

    /**
     * Called once by the constructor; a missing id would leave its row null, and the matching
     * setOnClickListener call would then fail.
     */
    void initViews()
    {
        unmarriedLayout = (LinearLayout)findViewById(R.id.personaldetail_editor_maritalstatusdialog_unmarried_ll);
        loveLayout = (LinearLayout)findViewById(R.id.personaldetail_editor_maritalstatusdialog_love_ll);
        marriedLayout = (LinearLayout)findViewById(R.id.personaldetail_editor_maritalstatusdialog_married_ll);
        divorceLayout = (LinearLayout)findViewById(R.id.personaldetail_editor_maritalstatusdialog_divorce_ll);
        secretLayout = (LinearLayout)findViewById(R.id.personaldetail_editor_maritalstatusdialog_secret_ll);
    }

    public void setListener(MaritalStatusListener listener)
    {
        this.listener = listener;
    }

    public interface MaritalStatusListener
    {
        /**
         * maritalStatusCode is a primitive int, while both temperament listeners use a boxed
         * Integer.
         */
        void onMaritalStatusSelected(String maritalStatus, int maritalStatusCode);
    }
}
