/*
 * Lays out the tablet results list in two panes, with the material list on the left and every
 * other screen class on the right. It hides or shows the right pane as the list reports empty or
 * non-empty, and it exposes a receiver bound to the empty stub's text. It can also copy a child
 * view's menu and title onto the hosting MenuActivity.
 */
package com.elberex.results.screens.dual_trainings_list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elberex.core.screens.material_list.ChangeStubTextReceiver;
import com.elberex.results.R;
import com.elberex.results.screens.material_list.MaterialListAndroidScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.android.app.activity.MenuActivity;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.screen.dualpane.DualPanePresenter;
import com.elberex.screens.android.screen.dualpane.DualPaneView;
import com.elberex.screens.android.screen.list.OnEmptyListener;

public class TabletTrainingsListAndroidView extends DualPaneView<DualPanePresenter> implements OnEmptyListener {

    private View empty;
    private ViewGroup leftContainer;
    private ViewGroup rightContainer;
    private ChangeStubTextReceiver changeStubTextReceiver;

    @Override
    protected void bindView(View view) {
        super.bindView(view);
        empty = view.findViewById(R.id.empty_stub);
        rightContainer = (ViewGroup) view.findViewById(R.id.screen_right);
        // The stub text view is looked up inside the empty stub, so R.id.materials_stub_text must
        // be a child of R.id.empty_stub.
        changeStubTextReceiver = new ChangeStubTextReceiver((TextView) empty.findViewById(R.id.materials_stub_text));

        // The right pane starts hidden and stays hidden until the list reports content through
        // onNotEmpty.
        onEmpty();
    }

    @Override
    protected void collectContainersFromRootView(View view) {
        super.collectContainersFromRootView(view);
        leftContainer = (ViewGroup) view.findViewById(R.id.screen_left);
        rightContainer = (ViewGroup) view.findViewById(R.id.screen_right);
    }

    @Override
    protected ViewGroup getContainerForScreen(Class<? extends Screen> screenClass) {
        // Only the exact MaterialListAndroidScreen class maps to the left container, and any other
        // class, including SelectMaterialScreen, maps to the right.
        return screenClass.equals(MaterialListAndroidScreen.class) ? leftContainer : rightContainer;
    }

    @Override
    public void onEmpty() {
        rightContainer.setVisibility(View.GONE);
    }

    @Override
    public void onNotEmpty() {
        rightContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_tablet_results_list;
    }

    public ChangeStubTextReceiver getChangeStubTextReceiver() {
        return changeStubTextReceiver;
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.myresults_learning_subsection_title);
    }

    @Override
    protected AndroidView menuView() {
        // The options menu comes from the left child's view, so the menu follows the material list
        // and not the right pane.
        return ((TabletTrainingsListScreen) getScreen()).getLeft().getView();
    }

    /**
     * Sets the activity's menu resource and menu controller from the given view, then
     * invalidateOptionsMenu makes Android rebuild the menu, and the action bar takes the view's
     * title. The hosting activity must be a MenuActivity for the cast to succeed.
     */
    public void forceMenuFromLeftScreen(AndroidView view) {
        MenuActivity activity = (MenuActivity) getActivity();
        activity.setMenuResourceId(view.getMenuResourceId());
        activity.setMenuController(view);
        activity.invalidateOptionsMenu();
        getActionBar().setTitle(view.getTitle());
    }
}
