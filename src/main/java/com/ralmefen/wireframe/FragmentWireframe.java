/*
 * Drives fragment navigation inside one container. show replaces the container's fragment and
 * pushes a back-stack entry named after the fragment's class. onBackPressed2 decides whether back
 * is consumed and pops entries, telling the FragmentShownListener beforehand which fragment comes
 * back into view. removeCurrent clears the container and the whole stack. Animations from
 * setAnimations apply only once the stack already has an entry; until setAnimations is called all
 * four stay 0.
 */
package com.ralmefen.wireframe;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ralmefen.logging.Logger;

public class FragmentWireframe {
    private int enterAnim;
    private int exitAnim;
    private int popEnterAnim;
    private int popExitAnim;
    private FragmentManager fragmentManager;
    private int containerId;
    private BackInterceptor backInterceptor;

    public FragmentWireframe(FragmentManager fragmentManager, BackInterceptor backInterceptor, int containerId){
        this.fragmentManager=fragmentManager;
        this.containerId = containerId;
        this.backInterceptor = backInterceptor;
    }

    public void setAnimations(int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim){
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        this.popEnterAnim = popEnterAnim;
        this.popExitAnim = popExitAnim;
    }

    public void show(Fragment fragment){
        android.support.v4.app.FragmentTransaction transaction;
        if (fragment!=null) {
            if (fragmentManager.getBackStackEntryCount()>0){
                transaction = fragmentManager.beginTransaction();
            }else{
                transaction = fragmentManager.beginTransaction();
            }
            // The first fragment, shown on an empty stack, appears without animation.
            if (fragmentManager.getBackStackEntryCount()==0){
                Logger.logWizard("FragmentWireframe: 0 fragments on stack - show without animations");
                transaction.setCustomAnimations(0, 0);
            }else{
                Logger.logWizard("FragmentWireframe: show with animations, size: " + fragmentManager.getBackStackEntryCount());
                transaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
            }
            Logger.logWizard("FragmentWireframe: adding fragment to stack: " + fragment.getClass().getName());

            // When the stack has entries and the manager's first fragment is detached, the call
            // returns without showing anything.
            if ((fragmentManager.getBackStackEntryCount() > 0)&&(fragmentManager.getFragments().size()>0)&&(fragmentManager.getFragments().get(0)!=null)&&(fragmentManager.getFragments().get(0).isDetached())){
                Logger.logWizard(fragmentManager.getFragments().get(0).isResumed() + " "+ fragmentManager.getFragments().get(0).isDetached());
                return;
            }else {
                // The class name serves as both back-stack name and tag, which onBackPressed2 and
                // notifyListenerByTag look up; two fragments of one class share it.
                transaction.addToBackStack(fragment.getClass().getName());
                transaction.replace(containerId, fragment, fragment.getClass().getName());
                // Allows committing after state is saved, at the cost that the change may be lost
                // on restore.
                transaction.commitAllowingStateLoss();
            }
        }else{
            Logger.logWizard("FragmentWireframe: NULL returning");
        }
    }



    public boolean onBackPressed2(String tag) {
        // Order matters: the interceptor, then a fragment in a subflow, may each consume back
        // before any popping happens.
        if ((backInterceptor != null)&&(backInterceptor.interceptBack())){
            return true;
        }
        int count = fragmentManager.getBackStackEntryCount();
        Logger.logWizard("FragmentWireframe: onBackPressed(), fragments on Stack: " + count);
        Fragment fragment = fragmentManager.findFragmentById(containerId);
        if (fragment instanceof SubflowFragment){
            if (((SubflowFragment) fragment).isInSubflow()){
                    Logger.logWizard("FragmentWireframe: onBackPressed(), subflow detected");
                return true;
            }
        }
        // A single entry is never popped; false lets the caller handle back itself.
        if (count > 1) {
            if (tag != null) {
                notifyListenerByTag(tag);
                // Flag 0 pops down to the entry named tag, leaving that entry on top.
                fragmentManager.popBackStackImmediate(tag, 0);
            }else {
                // The entry at count-2 becomes the top after one pop; with count 3 that is index
                // 1.
                notifyListenerByTag(fragmentManager.getBackStackEntryAt(count-2).getName());
                fragmentManager.popBackStackImmediate();
            }
            return true;
        }else{
            return false;
        }
    }

    private void notifyListenerByTag(String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        getListener().onFragmentShown(fragment);
    }

    public FragmentShownListener getListener() {
        // Lazy no-op default, so notifyListenerByTag works even if setListener was never called.
        if (listener == null){
            listener = new FragmentShownListener() {
                @Override
                public void onFragmentShown(Fragment fragment) {

                }
            };
        }
        return listener;
    }

    public void setListener(FragmentShownListener listener) {
        this.listener = listener;
    }

    private FragmentShownListener listener;

    public void removeCurrent() {
        Fragment fragment = fragmentManager.findFragmentById(containerId);
        if (fragment != null) {
            // Removal commits synchronously, then null with POP_BACK_STACK_INCLUSIVE schedules
            // popping every back-stack entry.
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public interface FragmentShownListener{
        void onFragmentShown(Fragment fragment);
    }
}
