/*
 * Hosts two child fragments in one container and switches between them with two radio buttons.
 * initView adds both fragments once, with the first shown and the second hidden. Each click then
 * shows one, hides the other and sets both radio buttons by hand. Clicks do nothing until initView
 * has finished, or when ClickLimit.canClick(200) rejects them.
 */
package com.synorio.www.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.synorio.www.R;
import com.synorio.www.dao.BaseFragment;
import com.synorio.www.network.MQuery;
import com.synorio.www.utils.ClickLimit;

public class ShoppingReturnFragment extends BaseFragment implements View.OnClickListener {
    private MQuery mq;
    private View view;
    /**
     * The array is static, so it is shared by all instances, and each run of initView replaces it
     * with two new fragments.
     */
    private static Fragment[] fragments;
    private RadioButton[] radioBtns;
    /**
     * An index in tabIds matches the same index in fragments and radioBtns: 0 is the first tab and
     * 1 the second.
     */
    private int[] tabIds = { R.id.taobao_return, R.id.mall_return };
    private FragmentManager fmanger;
    /**
     * initdone is false until initView has built the fragments and buttons, so taps that arrive
     * earlier are ignored rather than reaching null arrays.
     */
    private boolean initdone;
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shopping_return, container, false);
        return view;
    }

    @Override
    public void initData() {
        mq = new MQuery(view);
        mq.id(R.id.taobao_return).clicked(this);
        mq.id(R.id.mall_return).clicked(this);
    }

    @Override
    public void initView() {
        fmanger = getChildFragmentManager();
        fragments = new Fragment[2];
        fragments[0] = new TaobaoReturnFragment();
        fragments[1] = new MallReturnFragment();
        radioBtns = new RadioButton[tabIds.length];
        radioBtns[0] = (RadioButton) view.findViewById(tabIds[0]);
        radioBtns[1] = (RadioButton) view.findViewById(tabIds[1]);

        FragmentTransaction ft = fmanger.beginTransaction();
        // Both fragments are added once, with tags "0" and "1". Switching tabs uses show and hide,
        // so each child keeps its state instead of being recreated.
        ft.add(R.id.frag_shop_return, fragments[0], "0");
        ft.add(R.id.frag_shop_return, fragments[1], "1");
        ft.show(fragments[0]).hide(fragments[1]).commit();

        initdone = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.taobao_return:
                // Both initdone and the ClickLimit check must pass. A rejected tap changes neither
                // the fragments nor the radio buttons.
                if (initdone && ClickLimit.canClick(200)) {
                    FragmentTransaction ft = fmanger.beginTransaction();
                    ft.show(fragments[0]).hide(fragments[1]).commit();
                    // Both buttons are set explicitly, so the checked state always matches the
                    // fragment that was just shown.
                    radioBtns[0].setChecked(true);
                    radioBtns[1].setChecked(false);
                }
                break;
            case R.id.mall_return:
                if (initdone && ClickLimit.canClick(200)) {
                    FragmentTransaction ft = fmanger.beginTransaction();
                    ft.show(fragments[1]).hide(fragments[0]).commit();
                    radioBtns[1].setChecked(true);
                    radioBtns[0].setChecked(false);
                }
                break;
            default:
                break;
        }
    }
}
