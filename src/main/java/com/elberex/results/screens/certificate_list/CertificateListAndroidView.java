/*
 * Shows certificates as expandable category sections backed by a CertificateAdapter, which
 * createAdapter builds from the presenter and the configured minimum section count. The presenter
 * pushes a category-to-certificates map through setData, forces a redraw with notifyData, and
 * opens or closes sections with expandCategory and collapseCategory. The sync menu item sends the
 * user back to the presenter's refresh. Empty and non-empty transitions first run the base list
 * handling and are then passed to an optional OnEmptyListener. Update and connection failures both
 * appear as a long Notifier message on the root view.
 */
package com.elberex.results.screens.certificate_list;

import android.view.MenuItem;
import android.view.View;

import com.elberex.core.data.Certificate;
import com.elberex.core.data.CertificateCategory;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.screens.ElberexListView;
import com.elberex.core.services.Notifier;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator;
import com.elberex.results.R;
import com.elberex.results.screens.certificate_list.adapter.CertificateAdapter;
import com.elberex.screens.android.screen.list.OnEmptyListener;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class CertificateListAndroidView<P extends CertificateListPresenter>
        extends ElberexListView<P, CertificateAdapter> {

    /**
     * Optional: while it is null, empty-state changes reach only the base class.
     */
    private OnEmptyListener onEmptyListener;
    private final ConfigurationManager configurationManager;
    protected final boolean isTablet;

    @Inject
    public CertificateListAndroidView(@IsTablet boolean isTablet,
                                      ConfigurationManager configurationManager) {
        onEmptyListener = null;
        this.isTablet = isTablet;
        this.configurationManager = configurationManager;
    }

    @Override
    protected void bindView(View view) {
        super.bindView(view);
        // With no item animator, rows are redrawn without RecyclerView's default change animations
        // when data is reset or groups expand or collapse.
        getRecyclerView().setItemAnimator(null);
        // The decorator's predicate marks header rows by the adapter's view type, so shadow groups
        // start at category rows. For example, position 0 holding a category gives true, and
        // position 1 holding a certificate gives false.
        getRecyclerView().addItemDecoration(
                new ElberexGroupShadowDecorator(getContext(),
                        (child, position) -> getAdapter().getItemViewType(position) == CertificateAdapter.TYPE_HEADER
                )
        );
    }

    @Override
    public int getMenuResourceId() {
        return R.menu.menu_sync;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Consuming the sync item returns true, and every other item falls through to the base
        // handler.
        if (item.getItemId() == R.id.sync) {
            getPresenter().onRefresh();
            return true;
        }
        return super.onMenuItemSelected(item);
    }

    @Override
    protected int getEmptyViewLayoutId() {
        return R.layout.certificates_list_placaholder;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    public void setOnEmptyListener(OnEmptyListener onEmptyListener) {
        this.onEmptyListener = onEmptyListener;
    }

    @Override
    public void onEmpty() {
        // The base class updates its own empty view first, and only then is the listener told.
        super.onEmpty();
        if (onEmptyListener != null)
            onEmptyListener.onEmpty();
    }

    @Override
    public void onNotEmpty() {
        super.onNotEmpty();
        if (onEmptyListener != null)
            onEmptyListener.onNotEmpty();
    }

    @Override
    protected CertificateAdapter createAdapter() {
        // The minimum section count is read from the configuration once, when the adapter is
        // created, and passed in as a plain int.
        return new CertificateAdapter(getPresenter(), configurationManager.getConfiguration().getMinSectionCount());
    }

    public void notifyData() {
        getAdapter().notifyDataSetChanged();
    }

    public void setData(Map<CertificateCategory, List<Certificate>> certificates) {
        // Replaces the adapter's contents with the category map. notifyData is the separate call
        // that triggers a full rebind.
        getAdapter().set(certificates);
    }

    /**
     * groupNumber goes unchanged to the adapter's expandGroup, the same method prepareList calls
     * with 0 for the first group.
     */
    public void expandCategory(int groupNumber) {
        getAdapter().expandGroup(groupNumber);
    }

    public void collapseCategory(int groupNumber) {
        getAdapter().collapseGroup(groupNumber);
    }

    public void showUpdatingCertificatesError() {
        Notifier.notify(getRoot(), R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.info_certificate_list_title);
    }

    public void showConnectionError(){
        Notifier.notify(getRoot(),R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG);
    }
}
