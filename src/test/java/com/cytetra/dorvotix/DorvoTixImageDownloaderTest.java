/*
 * Logs in so the app holds a session, then fetches one icon through DorvoTixImageDownloader twice:
 * once from the server's own base URL, and once from the same server under another host name.
 */
package com.cytetra.dorvotix;

import static com.cytetra.dorvotix.AppTestRule.submitLogin;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import com.cytetra.dorvotix.ui.LoginActivity;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DorvoTixImageDownloaderTest {

    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void sessionCookieGoesOnlyToTheHostThatSetIt() throws IOException {
        // submitLogin waits until the login screen starts its next activity or shows its error
        // dialog, so the login request has finished before the downloader runs.
        submitLogin(Robolectric.setupActivity(LoginActivity.class), "anna", "anna-pass1");
        DorvoTixImageDownloader downloader = new DorvoTixImageDownloader(AppContext.get());
        String icon = app.server().baseUrl() + "icons/truck.png";

        try (InputStream image = downloader.getStream(icon, null)) {
            assertNotNull(image);
        }
        // The same server under another host name gets no session cookie, so it refuses the icon.
        assertThrows(IOException.class, () -> downloader.getStream(icon.replace("127.0.0.1", "localhost"), null));
    }
}
