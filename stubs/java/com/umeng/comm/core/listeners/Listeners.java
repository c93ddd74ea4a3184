// Stand-in for the Umeng Community SDK's Listeners holder (not served by any registry).
package com.umeng.comm.core.listeners;

import android.view.View;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;

public class Listeners {

    public interface FetchListener<T> {
        void onStart();

        void onComplete(T response);
    }

    public static abstract class SimpleFetchListener<T> implements FetchListener<T> {
        @Override
        public void onStart() {
        }

        @Override
        public abstract void onComplete(T response);
    }

    /**
     * Runs doAfterLogin only with a logged-in community user; logs in first (through the registered login impl) if needed.
     */
    public static abstract class LoginOnViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            final CommunitySDK sdk = CommunityFactory.getCommSDK(v.getContext());
            if (sdk.isLogined(v.getContext())) {
                doAfterLogin(v);
                return;
            }
            sdk.login(v.getContext(), new LoginListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(int status, CommUser user) {
                    if (sdk.isLogined(v.getContext())) {
                        doAfterLogin(v);
                    }
                }
            });
        }

        protected abstract void doAfterLogin(View v);
    }
}
