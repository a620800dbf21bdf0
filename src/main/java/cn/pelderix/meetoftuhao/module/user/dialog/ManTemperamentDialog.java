/*
 * Shows a full-width picker with six temperament rows and reports the tapped row to a
 * ManTemperamentListener. The constructor inflates the layout, sizes the window, binds the rows
 * through initViews and gives each row its own click handler. Each handler passes a label from
 * StringDecrypter together with a fixed code from 7 to 12, then dismisses the dialog. setListener
 * has to be called before the dialog is shown, because the handlers call the listener directly.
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

public class ManTemperamentDialog extends Dialog
{
    private View contentView;
    /**
     * One row per option, filled in by initViews; each stays null until that call.
     */
    private LinearLayout temperament1Layout, temperament2Layout, temperament3Layout, temperament4Layout, temperament5Layout, temperament6Layout;

    private Window window = null;

    /**
     * Assigned only through setListener; every row handler calls it without checking it first.
     */
    private ManTemperamentListener listener;

    public ManTemperamentDialog(Context context, int theme)
    {
        super(context, theme);
        // A touch outside the window closes the dialog without calling the listener, so the caller
        // receives no selection in that case.
        setCanceledOnTouchOutside(true);

        // The system service name is produced at run time by StringDecrypter, and the returned
        // service is cast to LayoutInflater.
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(StringDecrypter.decrypt(""));
        // Inflating with a null parent leaves the root view without layout parameters, which is
        // why the window size is set explicitly below.
        contentView = inflater.inflate(R.layout.yh_user_personaldetail_manpiontdialog, null);
        setContentView(contentView);

        window = getWindow();
        // The width matches the screen and the height follows the rows; this comes after
        // setContentView so that it sizes the window holding the installed content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // This has to follow setContentView, because findViewById searches the content installed
        // there and returns null before it.
        initViews();

        temperament1Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Codes here run from 7 for the first row to 12 for the sixth. That range stays
                // clear of the 1 to 6 sent by WomanTemperamentDialog, so one stored code can tell
                // the two sets apart.
                listener.onTemperamentSelected(StringDecrypter.decrypt(""), 7);
                // dismiss runs after the listener returns, so the callback runs while the dialog
                // is still showing.
                dismiss();
            }
        });

        temperament2Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onTemperamentSelected(StringDecrypter.decrypt(""), 8);
                dismiss();
            }
        });

        temperament3Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onTemperamentSelected(StringDecrypter.decrypt(""), 9);
                dismiss();
            }
        });
        temperament4Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onTemperamentSelected(StringDecrypter.decrypt(""), 10);
                dismiss();
            }
        });
        temperament5Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onTemperamentSelected(StringDecrypter.decrypt(""), 11);
                dismiss();
            }
        });

        temperament6Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onTemperamentSelected(StringDecrypter.decrypt(""), 12);
                dismiss();
            }
        });
    }

    /**
     * Called once from the constructor. Each id must name a LinearLayout in the inflated layout:
     * an id that is absent leaves its field null, and a view of another type makes the cast throw.
     */
    void initViews()
    {
        temperament1Layout = (LinearLayout)findViewById(R.id.personaldetail_editor_manpiontdialog_temperament1_ll);
        temperament2Layout = (LinearLayout)findViewById(R.id.personaldetail_editor_manpiontdialog_temperament2_ll);
        temperament3Layout = (LinearLayout)findViewById(R.id.personaldetail_editor_manpiontdialog_temperament3_ll);
        temperament4Layout = (LinearLayout)findViewById(R.id.personaldetail_editor_manpiontdialog_temperament4_ll);
        temperament5Layout = (LinearLayout)findViewById(R.id.personaldetail_editor_manpiontdialog_temperament5_ll);
        temperament6Layout = (LinearLayout)findViewById(R.id.personaldetail_editor_manpiontdialog_temperament6_ll);
    }

    /**
     * Replaces any earlier listener, so only the most recent one receives selections.
     */
    public void setListener(ManTemperamentListener listener)
    {
        this.listener = listener;
    }

    /**
     * temperamentCode is a boxed Integer here, whereas MaritalStatusListener takes a primitive
     * int.
     */
    public interface ManTemperamentListener
    {
        void onTemperamentSelected(String temperament, Integer temperamentCode);
    }
}
