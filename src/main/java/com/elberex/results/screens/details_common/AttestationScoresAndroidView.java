/*
 * A screen view driven by an AttestationPresenter. bindView finds the layout's views and wires the
 * bottom button to onGoToClick. setHeaderData fills the header from a MaterialListBean, and
 * setScores or hideScoresLayout show or hide the score block with its arc diagram. Clicks only
 * call back into the presenter; the certificate row passes the certificate it was bound with.
 * Header dates are formatted here with SimpleDateFormat, while the certificate date goes through
 * the ElberexTimeHandler given to the constructor.
 */
package com.elberex.results.screens.details_common;

import android.view.View;
import android.widget.TextView;

import com.elberex.commonresources.views.ElberexImageComponentView;
import com.elberex.core.data.Certificate;
import com.elberex.core.data.MaterialListBean;
import com.elberex.core.data.ResultType;
import com.elberex.core.services.time.ElberexTimeHandler;
import com.elberex.core.view.ElberexButtonView;
import com.elberex.core.view.image.ElberexImageView;
import com.elberex.results.R;
import com.elberex.results.screens.attestation_common.AttestationPresenter;
import com.elberex.results.screens.attestation_common.AttestationView;
import com.elberex.results.view.widgets.diagrams.ArcDiagram;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Results of one test or survey: the header (name, start and report dates, attempts, the
 * certificate) and the scores with their diagram; the button leads to the material itself.
 */
public class AttestationScoresAndroidView<P extends AttestationPresenter> extends AttestationView<P> {

    private final ElberexTimeHandler timeHandler;

    private TextView materialName;
    private ElberexImageComponentView image;
    private TextView startDate;
    private TextView reportDate;
    private View triesLayout;
    private TextView tries;
    private TextView checking;
    private View certificateView;
    private View scoresLayout;
    private TextView scoresUser;
    private TextView scoresTotal;
    private ArcDiagram diagramTotal;
    private ElberexButtonView navButton;

    public AttestationScoresAndroidView(ElberexTimeHandler timeHandler) {
        this.timeHandler = timeHandler;
    }

    @Override
    protected void bindView(View root) {
        materialName = root.findViewById(R.id.material_name);
        image = root.findViewById(R.id.image);
        startDate = root.findViewById(R.id.start_date);
        reportDate = root.findViewById(R.id.report_date);
        triesLayout = root.findViewById(R.id.tires_layout);
        tries = root.findViewById(R.id.tries);
        checking = root.findViewById(R.id.results_checking);
        certificateView = root.findViewById(R.id.certificate);
        scoresLayout = root.findViewById(R.id.scores_layout);
        scoresUser = root.findViewById(R.id.scores_user);
        scoresTotal = root.findViewById(R.id.scores_total);
        diagramTotal = root.findViewById(R.id.diagram_total);
        navButton = root.findViewById(R.id.nav_training);
        // Wired once here; each header bind changes only the button's text.
        navButton.setOnClickListener(v -> getPresenter().onGoToClick());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_attestation_scores;
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.myresults_section_title);
    }

    /**
     * Dates come in seconds; zero or less shows the no-date hint. Attempts are shown for tests
     * only (a survey has none), and the certificate only when one was issued and the certificates
     * module is available.
     */
    @Override
    public void setHeaderData(MaterialListBean bean, boolean isCertificateEnable) {
        materialName.setText(bean.getName());
        image.setImage(bean.getImage());
        startDate.setText(formatDate(bean.getStartDate()));
        // The report date uses the activity only when there is a start date; a start of 0 gives
        // the no-date hint whatever the activity is.
        reportDate.setText(formatDate(bean.getStartDate() > 0 ? bean.getActivity() : 0));

        boolean isTest = bean.getType() == ResultType.Test;
        if (isTest) {
            // Shows attempts as "current/max", for example 1 and 3 give "1/3".
            tries.setText(String.format(Locale.getDefault(), "%d/%d", bean.getCurrentTurn(), bean.getTurns()));
            triesLayout.setVisibility(View.VISIBLE);
        } else {
            triesLayout.setVisibility(View.GONE);
        }
        // The checking label depends only on the bean's flag, not on whether the material is a
        // test.
        checking.setVisibility(bean.isChecking() ? View.VISIBLE : View.GONE);
        // Any type other than Test gets the survey button text.
        navButton.setText(isTest ? R.string.myresults_goto_test_button_text : R.string.myresults_goto_survey_button_text);

        Certificate certificate = bean.getCertificate();
        if (certificate != null && isCertificateEnable) {
            setCertificate(certificate);
        } else {
            certificateView.setVisibility(View.GONE);
            // The listener is cleared as well, so the hidden row cannot open a certificate from an
            // earlier bind.
            certificateView.setOnClickListener(null);
        }
    }

    @Override
    public void setScores(int maxScores, int userScores) {
        scoresTotal.setText(String.valueOf(maxScores));
        scoresUser.setText(String.valueOf(userScores));
        // The diagram is rebuilt once both values are set; for example, 20 and 15 show 15 of 20.
        diagramTotal.setMaxValue(maxScores);
        diagramTotal.setCurrentValue(userScores);
        diagramTotal.build();
        scoresLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideScoresLayout() {
        scoresLayout.setVisibility(View.GONE);
    }

    private void setCertificate(Certificate certificate) {
        // The row reuses the certificate item views; the image is cleared so no earlier picture stays.
        ((ElberexImageView) certificateView.findViewById(R.id.image)).setImage(null);
        ((TextView) certificateView.findViewById(R.id.title)).setText(R.string.common_certificate_text);
        ((TextView) certificateView.findViewById(R.id.description)).setText(String.format("%s %s",
                getContext().getString(R.string.common_certificate_received_date_text),
                timeHandler.getFormattedDate(certificate.getReceivingDate() / 1000)));
        certificateView.setVisibility(View.VISIBLE);
        // The lambda captures this certificate, so each bind installs a listener for its own
        // certificate.
        certificateView.setOnClickListener(v -> getPresenter().onClickCertificate(certificate));
    }

    private String formatDate(long seconds) {
        if (seconds <= 0) {
            return getContext().getString(R.string.myresults_stat_report_no_date_hint_text);
        }
        // Seconds are multiplied by 1000 for Date and formatted in the default time zone; for
        // example, 86400 gives 02.01.1970 in UTC.
        return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date(seconds * 1000));
    }
}
