package com.cytetra.dorvotix;

import android.content.Context;
import android.net.Uri;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.apache.http.cookie.Cookie;

public class DorvoTixImageDownloader extends BaseImageDownloader {
	private static final int MAX_REDIRECT_COUNT = 5;
    
	public DorvoTixImageDownloader(Context context) {
		super(context);
	}
	
	public DorvoTixImageDownloader(Context context, int connectTimeout, int readTimeout) {
		super(context, connectTimeout, readTimeout);
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		HttpURLConnection conn = connectTo(imageUri);
        int redirectCount = 0;
        // Follows at most 5 redirects. After that the last response body is read as is.
        while (conn.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
        	conn = connectTo(conn.getHeaderField("Location"));
        	redirectCount += 1;
        }
        
        return new BufferedInputStream(conn.getInputStream(), 8192);
	}
	
	private HttpURLConnection connectTo(String url) throws IOException {
		// The listed characters stay unescaped, so the URL's structure and existing %-escapes
		// survive while others, such as spaces, are encoded.
		String encodedUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
		HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		// Redirects are followed by getStreamFromNetwork, so each hop gets only its own host's cookies.
		conn.setInstanceFollowRedirects(false);
		
		// Each stored cookie whose domain is this hop's host, or holds it, is sent as "name=value;".
		// A null list sends no Cookie header, and an empty list sends an empty one.
		List<Cookie> cookies = AppContext.get().getCookieManager().loadCookieStore().getCookies();
		if (cookies != null) {
			String cookieHeader = "";
			String host = conn.getURL().getHost().toLowerCase(Locale.ROOT);
			for (Cookie ck: cookies) {
				String domain = ck.getDomain() == null ? null : ck.getDomain().toLowerCase(Locale.ROOT).replaceFirst("^\\.", "");
				if (domain != null && (host.equals(domain) || host.endsWith("." + domain))) {
					cookieHeader += ck.getName() + "=" + ck.getValue() + ";";
				}
			}
			conn.setRequestProperty("Cookie", cookieHeader);
		}
		
		conn.connect();
		
		return conn;
	}
}
