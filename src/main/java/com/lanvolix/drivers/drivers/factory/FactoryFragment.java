/*
 * Keeps one instance of each of the four tab fragments hosted in MainActivity's linear_Main_show
 * container, creating each on first use and caching it in fragMap. A switch hides every cached
 * fragment and shows the target inside one transaction. Visited types are recorded in a
 * FragmentStack so goBack and goAhead can replay them. setFragmentActivity must be called before
 * any switch, and clear drops the cache and the history together.
 */
package com.lanvolix.drivers.drivers.factory;

import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.activity.MainActivity;
import com.lanvolix.drivers.drivers.fragment.BaseFragment;
import com.lanvolix.drivers.drivers.fragment.DiscoveryFragment;
import com.lanvolix.drivers.drivers.fragment.MainFragment;
import com.lanvolix.drivers.drivers.fragment.Page4MyFragment;
import com.lanvolix.drivers.drivers.fragment.RoadFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FactoryFragment
{

    private static FactoryFragment g_instance = null;

    /**
     * Starts at FRAG_ERROR so the first switch to any real type never takes the same-type
     * shortcut.
     */
    private FRAG_TYPE curFragType = FRAG_TYPE.FRAG_ERROR;

    private Map<FRAG_TYPE, BaseFragment> fragMap = new HashMap<FRAG_TYPE, BaseFragment>();
    private MainActivity mainActivity = null;

    private FragmentStack fragStack = new FragmentStack();

    private Handler handler = null;

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public static FactoryFragment getInstacne()
    {
        if (g_instance == null)
        {
            g_instance = new FactoryFragment();
        }
        return g_instance;
    }

    /**
     * Returns null for FRAG_ERROR, the only type with no branch.
     */
    private BaseFragment createFragByType(FRAG_TYPE type)
    {
        BaseFragment frag = null;

        if (FRAG_TYPE.FRAG_MAIN == type)
        {
            frag = new MainFragment();
        } else if (FRAG_TYPE.FRAG_2 == type)
        {
            frag = new RoadFragment();
        } else if (FRAG_TYPE.FRAG_3 == type)
        {
            frag = new DiscoveryFragment();
        } else if (FRAG_TYPE.FRAG_4 == type)
        {
            frag = new Page4MyFragment();
        }

        return frag;
    }

    public BaseFragment getFragmentByType(FRAG_TYPE types)
    {
        return fragMap.get(types);
    }

    public void setFragmentActivity(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    public MainActivity getFragmentActivity()
    {
        return this.mainActivity;
    }

    public FRAG_TYPE getCurrentFragType()
    {
        return curFragType;
    }

    public BaseFragment getCurrentFragment()
    {
        return fragMap.get(curFragType);
    }

    public void changeToFragment(FRAG_TYPE changetype)
    {
        changeToFragment(changetype, false);
    }

    public void changeToFragment(FRAG_TYPE changetype, boolean inStack)
    {
        if (mainActivity == null)
        {
            return;
        }

        // Re-selecting the shown tab skips the transaction and only calls onShow(true) on the
        // cached fragment.
        if (curFragType == changetype) // 同类型fragment再次被点击
        {
            BaseFragment frag = fragMap.get(changetype);
            if (frag != null)
            {
                frag.onShow(true);
            }

            return;
        }

        BaseFragment frag;
        frag = fragMap.get(changetype);

        FragmentManager fm = mainActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BaseFragment tmpfrag;
        Iterator<FRAG_TYPE> map_keys = fragMap.keySet().iterator();
        // Hides every cached fragment, the target included, so once the target is shown below it
        // is the only visible one.
        while (map_keys.hasNext())
        {
            tmpfrag = fragMap.get(map_keys.next());
            tmpfrag.HideFrag(transaction);

        }

        // A new fragment is added to the container in the same transaction that hides the others,
        // and is cached so later switches only show and hide it.
        if (frag == null)
        {
            frag = createFragByType(changetype);
            fragMap.put(changetype, frag);

            transaction.add(R.id.linear_Main_show, frag);
        }

        System.out.println("===frag:" + changetype.toString());

        frag.ShowFrag(transaction);

        transaction.commit();
        // onShow receives true for a fresh selection and false for a history step made through
        // goBack or goAhead.
        frag.onShow(!inStack);

        curFragType = changetype;
        // History moves must not be pushed, or stepping back would cut off the forward entries;
        // with history A, B, C and C shown, goBack shows B while C stays reachable through
        // goAhead.
        if (!inStack)
        {
            fragStack.push(changetype);
        }

    }

    public boolean goBack()
    {
        // A null type means there is no earlier entry, so false is returned without switching.
        FRAG_TYPE type = fragStack.goBack();

        if (type == null)
        {
            return false;
        } else
        {
            changeToFragment(type, true);
        }
        return true;
    }

    public boolean goAhead()
    {
        FRAG_TYPE type = fragStack.goAhead();

        if (type == null)
        {
            return false;
        } else
        {
            changeToFragment(type, true);
        }
        return true;
    }

    public void clear()
    {
        fragMap.clear();

        fragStack.clear();

        curFragType = FRAG_TYPE.FRAG_ERROR;
    }

    public enum FRAG_TYPE
    {
        FRAG_MAIN,
        FRAG_2,
        FRAG_3,
        FRAG_4,
        FRAG_ERROR
    }

}
