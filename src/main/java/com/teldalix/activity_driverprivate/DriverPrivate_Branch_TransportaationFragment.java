/*
 * Hosts two child fragments in R.id.fragment_layout and switches between them with a radio group,
 * and opens the add-route screen from a button. Its views are looked up on the host activity, not
 * on the inflated layout, so they must exist in the activity by the time onActivityCreated runs.
 * initData creates both children and attaches the first through updateFragment, which also sets
 * the FragmentManager that the radio listener later uses; that order is why initData runs before
 * initViewOper. Switching hides the current child and shows or adds the other, so both stay alive
 * once added.
 */
package com.teldalix.activity_driverprivate;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teldalix.activity_circuitfragment.DriverPrivate_Branch_MyCircuitFragment;
import com.teldalix.android_driver.R;
import com.teldalix.base.BaseInterface;
import com.teldalix.base.BaseV4Fragment;
import com.teldalix.fragment_driverprivate.DriverPrivate_Home_TransportationFragment;

import java.util.ArrayList;

/**
 * 运输
 */

public class DriverPrivate_Branch_TransportaationFragment extends BaseV4Fragment implements BaseInterface,View.OnClickListener
{

    private View view;
    private RadioGroup radioGroup;
    private FragmentManager manager;
    private Fragment currentFragment;
    private TextView left_menu,tv_xianlu;
    /**
     * Index 0 is the home transportation child and index 1 the my-circuit child; the radio handler
     * picks them by these indexes.
     */
    private ArrayList<Fragment>frags=new ArrayList<>();

    @Override
    public View initLayout(LayoutInflater inflater)
    {
        // Inflated with no parent, so layout parameters from a container are not applied.
        view = inflater.inflate(R.layout.driverprivate_branch_transportaationfragment, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initViewOper();
    }
    @Override
    public void initView()
    {
        tv_xianlu=getActivity().findViewById(R.id.tv_new_xianlu);
        tv_xianlu.setOnClickListener(this);
        radioGroup=getActivity().findViewById(R.id.ra_radio);
    }

    @Override
    public void initData()
    {
        // Fresh instances are made on every call; index 0 may then be swapped for a child restored
        // under the "this" tag.
        frags.add(new DriverPrivate_Home_TransportationFragment());
        frags.add(new DriverPrivate_Branch_MyCircuitFragment());
        updateFragment(0);
    }

    @Override
    public void initViewOper()
    {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i)
            {
                // A transaction is begun on every change but committed only when addOrShowFragment
                // actually switches; checking the current child or an unknown id commits nothing.
                FragmentTransaction tran = manager.beginTransaction();
                switch (radioGroup.getCheckedRadioButtonId())
                {
                    case R.id.ra_xianlu:
                        addOrShowFragment(tran, frags.get(1));
                        break;
                    case R.id.ra_zhipai:
                        addOrShowFragment(tran, frags.get(0));
                        break;
                }
            }
        });
    }

    /**
     * This adds frags[0] as the first child, tagged "this", whatever i is. A child already held
     * under that tag is reused instead.
     */
    public void updateFragment(int i)
    {
        manager = getChildFragmentManager();
        Fragment restored = manager.findFragmentByTag("this");
        if (restored != null)
        {
            // The restored child replaces the new instance so later hide and show calls act on the
            // fragment actually attached.
            frags.set(0, restored);
            if (currentFragment == null)
            {
                currentFragment = restored;
            }
            return;
        }
        FragmentTransaction tran = manager.beginTransaction();
        tran.add(R.id.fragment_layout, frags.get(0), "this");
        currentFragment = frags.get(0);
        tran.commit();
    }

    private void addOrShowFragment(FragmentTransaction tran, Fragment fragment)
    {
        // Starting from frags[0] current, choosing ra_xianlu hides frags[0] and adds frags[1];
        // choosing ra_zhipai afterwards hides frags[1] and shows frags[0] again.
        if (currentFragment == fragment)
        {
            return;
        }
        if (!fragment.isAdded())
        {
            tran.hide(currentFragment).add(R.id.fragment_layout, fragment).commit();
        } else
        {
            tran.hide(currentFragment).show(fragment).commit();
        }
        // currentFragment must track the visible child, since the next switch hides whatever it
        // points to.
        currentFragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()){
            case R.id.tv_new_xianlu:
                // Opens the add-route screen; no result is expected back here.
                startActivity(DriverPrivate_Branch_AddCircuitActivity.class);
                break;
        }
    }
}
