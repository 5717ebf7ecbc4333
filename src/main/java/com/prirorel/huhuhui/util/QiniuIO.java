/*
 * Uploads to Qiniu storage by building a multipart form of key, optional CRC32, caller parameters,
 * upload token and file, and posting it to UP_HOST. Every upload goes through one static Client,
 * which defaultClient closes and recreates after three idle minutes. Upload progress and stream
 * failures are passed on to the client's executor.
 */
package com.prirorel.huhuhui.util;

import android.content.Context;
import android.net.Uri;

import com.qiniu.auth.Client;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;
import com.qiniu.utils.IOnProcess;
import com.qiniu.utils.InputStreamAt;
import com.qiniu.utils.MultipartEntity;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class QiniuIO extends IO {
	/**
	 * Shared by every instance; mClientUseTime records when it was last handed out.
	 */
	private static Client mClient;
	private static long mClientUseTime;
	private String mUptoken;
	/**
	 * Upload host; settable so that uploads can go to another host (e.g. a local stand-in).
	 */
	public static String UP_HOST = "https://up.qbox.me";

	public QiniuIO(Client client, String uptoken) {
		super(client, uptoken);
		// Each instance keeps its own token, so overlapping uploads each send theirs.
		mUptoken = uptoken;
	}

	/**
	 * The client is reused while calls come less than 3 minutes (180,000 ms) apart; a longer gap
	 * closes the old client and opens a new one. Each call refreshes the timestamp.
	 */
	private static Client defaultClient() {
		if (mClient != null
				&& System.currentTimeMillis() - mClientUseTime > 3 * 60 * 1000) {
			mClient.close();
			mClient = null;
		}
		if (mClient == null) {
			mClient = Client.defaultClient();
		}
		mClientUseTime = System.currentTimeMillis();
		return mClient;
	}

	@Override
	public void put(final String key, final InputStreamAt isa,
			final PutExtra extra, JSONObjectRet ret) {
		MultipartEntity m = new MultipartEntity();
		if (key != null) {
			m.addField("key", key);
		}
		// Mode 1 computes the CRC from the stream itself, and a read error reports failure and
		// returns before any request is made. Other nonzero modes send the crc32 value the caller
		// already set.
		if (extra.checkCrc == 1) {
			try {
				extra.crc32 = isa.crc32();
			} catch (IOException e) {
				ret.onFailure(e);
				return;
			}
		}
		if (extra.checkCrc != 0) {
			m.addField("crc32", String.valueOf(extra.crc32));
		}
		for (Iterator<Map.Entry<String, String>> iterator = extra.params.entrySet()
				.iterator(); iterator.hasNext();) {
			Map.Entry<String, String> entry = iterator.next();
			m.addField(entry.getKey(), entry.getValue());
		}
		m.addField("token", mUptoken);
		// When there is no key, the file part is named "?".
		m.addFile("file", extra.mimeType, key == null ? "?" : key, isa);
		// The shared client is used here, not the one passed to the constructor.
		Client qClient = defaultClient();
		final Client.ClientExecutor clientExecutor = qClient
				.makeClientExecutor();
		m.setProcessNotify(new IOnProcess() {

			@Override
			public void onProcess(long current, long total) {
				clientExecutor.upload(current, total);
			}

			@Override
			public void onFailure(Exception ex) {
				clientExecutor.onFailure(ex);
			}
		});
		qClient.call(clientExecutor, UP_HOST, m, ret);
	}

	/**
	 * Wraps the shared client and the token in a new instance and calls the inherited putFile.
	 */
	public static void putFile(Context mContext, String uptoken, String key,
			Uri uri, PutExtra extra, JSONObjectRet callback) {
		new QiniuIO(defaultClient(), uptoken).putFile(mContext, key, uri, extra,
				callback);
	}
}
