/*
 * Base fragment that stores its host activity as context in onCreate and, when detached, cancels
 * HTTP requests registered under that context before the normal detach runs.
 */
package com.dradetor.burro_driver.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.common.lib.net.HttpClient;

public class BaseFragment extends Fragment {
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onDetach() {
        HttpClient.cancelRequests(context);
        super.onDetach();
    }
}
