// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imkit.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import io.rong.imlib.RongIMClient;

/** A fragment that reloads on the main thread whenever the store changes while it is shown. */
abstract class StoreObservingFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            reload();
        }
    };
    private final Runnable storeObserver = new Runnable() {
        @Override
        public void run() {
            handler.post(reload);
        }
    };

    abstract void reload();

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addStoreObserver(storeObserver);
        reload();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeStoreObserver(storeObserver);
        super.onPause();
    }
}
