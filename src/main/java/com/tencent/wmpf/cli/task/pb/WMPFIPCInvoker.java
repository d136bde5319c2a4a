/*
 * Client-side entry for sending requests to the com.tencent.wmpf process. invokeAsync stamps the
 * request's base fields (caller package, a package token fetched from a content provider, the
 * invoke token and a send timestamp) and then passes the request to IPCInvoker. The receiving
 * TaskImpl reads all of these fields, so the stamping has to happen on every call.
 */
package com.tencent.wmpf.cli.task.pb;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.mm.ipcinvoker.IPCInvokeCallback;
import com.tencent.mm.ipcinvoker.IPCInvokeLogic;
import com.tencent.mm.ipcinvoker.IPCInvoker;
import com.tencent.wmpf.app.WMPFBoot;
import com.tencent.wmpf.cli.task.WMPFAsyncInvokeTask;
import com.tencent.wmpf.cli.task.pb.proto.WMPFRequest;
import com.tencent.wmpf.cli.task.pb.proto.WMPFResponse;

/**
 * 通过 {@link IPCInvoker} 调用 com.tencent.wmpf 进程的封装
 */
public class WMPFIPCInvoker {
	
	/**
	 * Process-wide default invoke token, set by initInvokeToken and used only for requests that
	 * carry no token of their own.
	 */
	public static String sInvokeToken = "";

	/**
	 * 初始化 invokeToken
	 */
	public static void initInvokeToken(String invokeToken) {
		sInvokeToken = invokeToken;
	}

	/**
	 * 以非阻塞形式调用 com.tencent.wmpf 进程的任务
	 * @param request 请求参数 Parcelable
	 * @param taskClass 目标方法
	 * @param callback 结果回调
	 * @param <T> Task<InputType, ResultType>
	 * @param <Request> WMPFxxxRequest
	 * @param <Response> WMPFxxxResponse
	 * @return 返回是否成功
	 */
	public static <T extends WMPFAsyncInvokeTask,
			Request extends WMPFRequest, Response extends WMPFResponse> boolean invokeAsync(final Request request,
														  Class<T> taskClass, final IPCInvokeCallback<Response> callback) {
		request.baseRequest.clientApplicationId = IPCInvokeLogic.getContext().getPackageName();
		// A new package token is queried on each call; the receiving side consumes it when it
		// resolves the package name.
		request.baseRequest.clientPkgToken = getPkgToken();
		// A token already set on the request takes precedence over the shared default.
		if (request.baseRequest.clientInvokeToken == null || request.baseRequest.clientInvokeToken.length() == 0) {
			request.baseRequest.clientInvokeToken = sInvokeToken;
		}
		// The receiver subtracts this from its own clock to log the delivery time.
		request.baseRequest.invokeTimestamp = System.currentTimeMillis();
		return IPCInvoker.invokeAsync("com.tencent.wmpf", request, taskClass, callback);
	}

	/**
	 * Returns column 0 of the provider's first row, or an empty string when the query returns no
	 * cursor or no rows.
	 */
	private static String getPkgToken() {
		ContentResolver resolver = WMPFBoot.getAppContext().getContentResolver();
		Uri queryUri = Uri.parse("content://com.tencent.wmpf.comm.provider/getInvokeToken");
		Cursor cursor = resolver.query(queryUri, null, null, null, null);
		String pkgToken = "";
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				pkgToken = cursor.getString(0);
			}
			cursor.close();
		}
		return pkgToken;
	}

}
