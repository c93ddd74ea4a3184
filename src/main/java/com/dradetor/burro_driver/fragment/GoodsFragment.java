/*
 * Hosts a goods list child and a goods map child in one container and switches between them by
 * hiding one and showing the other, so each child is created once and kept. On view creation it
 * first recovers children that the child fragment manager already holds, then shows the map or the
 * list depending on a boolean argument that newInstanceForMapMode sets. Visibility changes are
 * passed on to every child, and activity results only to the list while it is visible.
 */
package com.dradetor.burro_driver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.fragment.BaseFragment;
import com.dradetor.framework.utils.LogUtil;

import java.util.List;

public class GoodsFragment extends BaseFragment {
    /**
     * Argument key read in onCreateView: true opens the map first, while absent or false opens the
     * list.
     */
    public static final String EXTRA_MAP_MODE = "map_mode";
    /**
     * Each child reference stays null until that child is created or recovered, and null is how
     * the show methods know it has not been added yet.
     */
    GoodsListFragment goodsListFragment;
    GoodsMapFragment goodsMapFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods, null);
        // Must run before the show methods, because after recreation the manager already holds
        // restored children and null references here would make the show methods add a second
        // copy.
        findRestoredChildren();
        Bundle args = getArguments();
        if (args != null && args.getBoolean(EXTRA_MAP_MODE, false)) {
            showCargoMap();
        } else {
            showCargoList();
        }
        return view;
    }

    private void findRestoredChildren() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // A null list means there are no children to recover, so both references are left as they
        // were.
        if (fragments == null) {
            return;
        }
        for (Fragment f : fragments) {
            if (f instanceof GoodsListFragment) {
                goodsListFragment = (GoodsListFragment) f;
            } else if (f instanceof GoodsMapFragment) {
                goodsMapFragment = (GoodsMapFragment) f;
            }
        }
    }

    /**
     * 显示货源列表
     */
    public void showCargoList() {
        // Added only once, so later switches reuse the same list instance and keep its state.
        if (goodsListFragment == null) {
            goodsListFragment = new GoodsListFragment();
            getChildFragmentManager().beginTransaction().add(R.id.fragment_container, goodsListFragment)
                    .commitAllowingStateLoss();
        }
        // Hiding the map in the same transaction that shows the list keeps only one child visible.
        if (goodsMapFragment != null) {
            getChildFragmentManager().beginTransaction().hide(goodsMapFragment).show(goodsListFragment)
                    .commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().show(goodsListFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 显示货源地图
     */
    public void showCargoMap() {
        if (goodsMapFragment == null) {
            goodsMapFragment = new GoodsMapFragment();
            getChildFragmentManager().beginTransaction().add(R.id.fragment_container, goodsMapFragment)
                    .commitAllowingStateLoss();
        }
        if (goodsListFragment != null) {
            getChildFragmentManager().beginTransaction().hide(goodsListFragment).show(goodsMapFragment)
                    .commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().show(goodsMapFragment).commitAllowingStateLoss();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            int count = fragments.size();
            LogUtil.d("GoodsFragment onHiddenChanged", "child fragment count:" + count);
            for (int i = 0; i < count; i++) {
                // Each child gets the same flag, including one already hidden by the switch.
                fragments.get(i).onHiddenChanged(hidden);
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With the map showing, the result stops here after super and no child receives it.
        if (goodsListFragment != null && goodsListFragment.isVisible()) {
            goodsListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns a fragment that opens on the map, whereas a plain constructor call opens on the
     * list.
     */
    public static Fragment newInstanceForMapMode() {
        Fragment fragment = new GoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(GoodsFragment.EXTRA_MAP_MODE, true);
        fragment.setArguments(bundle);
        return fragment;
    }
}
