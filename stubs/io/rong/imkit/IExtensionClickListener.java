// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imkit;

import android.net.Uri;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.List;

import io.rong.imkit.plugin.IPluginModule;

/** What a RongExtension reports: the send tap, the input text and key events, panel changes. */
public interface IExtensionClickListener extends TextWatcher {

    void onSendToggleClick(View v, String text);

    void onImageResult(List<Uri> selectedImages, boolean origin);

    boolean onKey(View v, int keyCode, KeyEvent event);

    void onPluginClicked(IPluginModule pluginModule, int position);

    void onLocationResult(double lat, double lng, String poi, Uri thumb);

    void onSwitchToggleClick(View v, ViewGroup inputBoard);

    void onEmoticonToggleClick(View v, ViewGroup emotionBoard);

    void onPluginToggleClick(View v, ViewGroup extensionBoard);

    void onVoiceInputToggleTouch(View v, MotionEvent event);

    void onEditTextClick(EditText editText);

    void onMenuClick(int root, int sub);

    void onExtensionCollapsed();

    void onExtensionExpanded(int height);
}
