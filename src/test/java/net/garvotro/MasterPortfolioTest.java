/*
 * Walks one portfolio photo through its whole life. After signInSynced, portfolio() opens the
 * account master's profile at its portfolio, and a picked 60x40 photo is saved with the fab until
 * the server state holds it. The local file is then deleted and the profile reopened, which makes
 * the app fetch the photo back. After that the photo is opened full-screen, shared as a multi-item
 * send, and deleted with a confirmation and another save. Each UI step goes through click(), which
 * calls settle() so that posted work finishes before the next assertion.
 */
package net.garvotro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.model.Order;
import app.util.PhotoManager;
import app.util.SessionManager;

/** Portfolio photos of a master: picked, stored, sent to the server, fetched back, shown, shared, deleted. */
public class MasterPortfolioTest extends AppTestCase {

    @Test
    public void portfolioPhotoGoesToTheServerComesBackAndIsShownSharedAndDeleted() throws Exception {
        MasterTestSupport.signInSynced(server); // the first sync brings the account's master
        Order master = SessionManager.getInstance().getUserCache().getCurrentMaster();
        MasterProfileActivity profile = portfolio(master);
        TestData.pickPhoto(profile, profile.findViewById(R.id.addImageField), 60, 40);
        click(profile.findViewById(R.id.fab));

        // The key comes from the master id and index 0; the server is polled under this same key
        // in the portfolio folder.
        String name = PhotoManager.getInstance().buildImageKey(master.getId(), 0);
        String userId = SessionManager.getInstance().getUnitSettings().getAccountId();
        waitFor(() -> server.getState().image(userId, "portfolio", name) != null);
        File file = new File(PhotoManager.getInstance().getImagePath("portfolio", name));
        assertTrue(file.delete()); // as on another device: only the server has it

        // A fresh profile screen has to notice the missing local file and download it; row() lays
        // the list out so the cell exists while the download runs.
        profile = portfolio(master);
        View cell = row(profile, 0);
        waitFor(file::exists);
        click(cell.findViewById(R.id.imageView));
        Intent show = shadowOf(profile).getNextStartedActivity();
        // The viewer receives the local path as the img extra and is built from that same intent.
        assertEquals(file.getPath(), show.getStringExtra("img"));
        ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, show).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        assertEquals("1000x666", shown.getWidth() + "x" + shown.getHeight()); // the 60x40 photo fit to the screen

        ((CheckBox) cell.findViewById(R.id.checkBox)).setChecked(true);
        // Checking a row's box brings up the photo action panel.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.photoPanelLayout).getVisibility());
        click(profile.findViewById(R.id.photoPanelShare));
        // The started activity is a chooser whose EXTRA_INTENT holds the actual send; one checked
        // photo gives one stream.
        Intent share = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        click(profile.findViewById(R.id.photoPanelDelete));
        // Confirming removes the row from the adapter at once; the file is only waited for after
        // the fab saves.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, ((RecyclerView) profile.findViewById(R.id.recyclerViewPortfolio)).getAdapter().getItemCount());
        click(profile.findViewById(R.id.fab));
        waitFor(() -> !file.exists());
        // The cached master's portfolio count drops back to zero.
        assertEquals(0, SessionManager.getInstance().getUserCache().getMastersById().get(master.getId()).getPortfolioCount());
    }

    /** The master's profile on the online tab, switched on, at its portfolio. */
    private static MasterProfileActivity portfolio(Order master) throws InterruptedException {
        MasterProfileActivity profile = Robolectric.buildActivity(MasterProfileActivity.class,
                new Intent().putExtra("masterEntityId", master.getId())).setup().get();
        TabLayout tabs = profile.findViewById(R.id.tabLayout);
        // Tabs are matched by their tag, not their position; Integer.valueOf(6).equals returns
        // false for an untagged tab instead of failing.
        for (int i = 0; i < tabs.getTabCount(); i++)
            if (Integer.valueOf(6).equals(tabs.getTabAt(i).getTag())) tabs.getTabAt(i).select();
        settle();
        android.widget.CompoundButton online = profile.findViewById(R.id.onlineSwitch);
        // The switch is clicked only when it is unchecked, because a second click would turn it
        // off again.
        if (!online.isChecked()) click(online);
        ((TabLayout) profile.findViewById(R.id.onlineDataLayout).findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The inner tab layout is looked up under onlineDataLayout because it shares its id with
        // the outer one; the second inner tab is selected.
        settle();
        return profile;
    }

    private static View row(Activity activity, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerViewPortfolio);
        // measure(0, 0) passes unspecified specs, and the explicit 1000x400 layout gives the list
        // a size so it binds the row; a position that is not laid out yields a null holder and a
        // NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 400);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(View view) throws InterruptedException {
        // settle() after each click lets the handlers' posted and background work finish.
        view.performClick();
        settle();
    }
}
