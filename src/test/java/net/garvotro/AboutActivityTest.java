/*
 * Opens the about screen and clicks each of its links in turn, checking what each click starts:
 * the version label, a mail chooser, the support screen, the answers and privacy pages, and the
 * store rating page.
 */
package net.garvotro;

import static net.garvotro.MasterTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.util.AppUtils;

public class AboutActivityTest extends AppTestCase {

    @Test
    public void versionSupportAnswersPrivacyAndRate() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("2.87", ((TextView) about.findViewById(R.id.currentVersionField)).getText().toString());
        // Runs before the clicks so that VIEW intents on https have a handler to go to.
        MasterTestSupport.installHandler(Intent.ACTION_VIEW, "https");

        click(about.findViewById(R.id.supportEmailField));
        // The mail click starts a chooser; the mail intent itself sits in the chooser's
        // EXTRA_INTENT extra.
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@helpdesk.example", mail.getDataString());
        click(about.findViewById(R.id.supportButton));
        assertEquals(SupportActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        click(about.findViewById(R.id.answersField));
        assertEquals(AppUtils.getAnswersUrl(), shadowOf(about).getNextStartedActivity().getDataString());
        click(about.findViewById(R.id.privacyPolicyField));
        // The privacy link is built on the localized base url, so the expected value follows the
        // current locale.
        assertEquals(AppUtils.getLocalizedBaseUrl() + "page/privacy-policy", shadowOf(about).getNextStartedActivity().getDataString());
        click(about.findViewById(R.id.rateButton));
        assertEquals("market://details?id=net.garvotro", shadowOf(about).getNextStartedActivity().getDataString());
    }
}
