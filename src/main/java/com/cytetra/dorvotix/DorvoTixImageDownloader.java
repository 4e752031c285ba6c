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
        
        InputStream imageStream = conn.getInputStream();
        
        return new BufferedInputStream(imageStream, 8192);
	}
	
	private HttpURLConnection connectTo(String url) throws IOException {
		// The listed characters stay unescaped, so the URL's structure and existing %-escapes
		// survive while others, such as spaces, are encoded.
		String encodedUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
		HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		
		// Every stored cookie is sent on each hop as "name=value;". A null list sends no Cookie
		// header, and an empty list sends an empty one.
		List<Cookie> cookies = AppContext.get().getCookieManager().loadCookieStore().getCookies();
		if (cookies != null) {
			String cookieHeader = "";
			for (Cookie ck: cookies) {
				cookieHeader += ck.getName() + "=" + ck.getValue() + ";";
			}
			conn.setRequestProperty("Cookie", cookieHeader);
		}
		
		conn.connect();
		
		return conn;
	}
}
