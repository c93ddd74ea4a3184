/*
 * Shows the fragment_ignore_list_fit layout in a dialog styled with MyDialogWindowAnim; it takes
 * no arguments and holds no data, and the title bar's back button is its only behaviour, closing
 * the dialog.
 */
package com.dradetor.burro_driver.fit;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.fragment.BaseDialogFragment;
import com.dradetor.framework.interfaces.OnLeftBackClickListener;
import com.dradetor.framework.view.TitleBarView;

public class IgnoreListFragment extends BaseDialogFragment {
    private static final String ARG_PARAM1 = "param1";

    public static IgnoreListFragment newInstance() {
        IgnoreListFragment fragment = new IgnoreListFragment();
        return fragment;
    }

    public IgnoreListFragment() {
        // Required empty public constructor
    }

    @Override
    protected void setStyle() {
        // Style 0 is DialogFragment.STYLE_NORMAL, and the theme matches the one given to the
        // Dialog built in onCreateDialog.
        setStyle(0, R.style.MyDialogWindowAnim);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialogWindowAnim);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ignore_list_fit,
                container, false);
        // The layout must contain a TitleBarView with id titlebar; if it does not, the lookup
        // returns null and setting the listener throws.
        TitleBarView mTBV = (TitleBarView) view.findViewById(R.id.titlebar);

        mTBV.setOnBackClickListener(new OnLeftBackClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the dialog and removes the fragment; nothing is reported back to the
                // caller.
                dismiss();
            }
        });


        return view;
    }


}
