/*
 * Starts wallpaper search requests against the API URL in AppSettings and returns the enqueued
 * Call so presenters can cancel it. Each search builds a new Retrofit instance and a new OkHttp
 * client, and responses are parsed by a lenient Gson. The client allows only TLS 1.2 with four
 * AES-GCM cipher suites, and it waits up to 180 seconds to connect or read.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rp.wallpaperreligiousavatar.base.listener.ApiService;
import com.rp.wallpaperreligiousavatar.base.model.GetWallpaperModel;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WallpaperApi {
	private static final String TAG = "WallpaperApi";

	public static Retrofit createRetrofit(String baseUrl) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		// Lenient mode lets Gson accept JSON that breaks strict syntax, such as unquoted names or
		// single-quoted strings.
		gsonBuilder.setLenient();
		Gson gson = gsonBuilder.create();

		return new Retrofit.Builder()
				.baseUrl(baseUrl)
				.client(createHttpClient())
				.addConverterFactory(GsonConverterFactory.create(gson)).build();
	}

	/**
	 * Uses the search keyword stored in AppSettings; ListPresenterImpl and WallpaperPresenterImpl
	 * page through results this way.
	 */
	public static Call searchWallpapers(Callback<GetWallpaperModel> callback, int pageIndex) {
		String keyword = AppSettings.getInstance().getSearchKeyword();
		return searchWallpapers(callback, keyword, pageIndex);
	}

	public static Call searchWallpapers(Callback<GetWallpaperModel> callback, String keyword, int pageIndex) {
		Retrofit retrofit = WallpaperApi.createRetrofit(AppSettings.getInstance().getApiUrl());
		ApiService service = retrofit.create(ApiService.class);
		// The key string and the search action are fixed here, so only the keyword and page vary
		// between requests.
		Call<GetWallpaperModel> call = service.searchWallpaper("YOUR_API_KEY", "search", keyword, pageIndex);
		// enqueue runs the request asynchronously and reports to the callback, and the returned
		// Call is what a presenter's cancelAll cancels.
		call.enqueue(callback);
		return call;
	}

	private static OkHttpClient createHttpClient() {
		try {
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			builder.connectTimeout(180, TimeUnit.SECONDS);
			builder.readTimeout(180, TimeUnit.SECONDS);

			// A server that can't negotiate TLS 1.2 with one of these suites fails the connection,
			// and OkHttp refuses plain http, since no cleartext spec is listed; either failure
			// reaches the callback's onFailure.
			builder.connectionSpecs(Collections.singletonList(new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
					.tlsVersions(TlsVersion.TLS_1_2)
					.cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
							CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
					.build()));

			return builder.build();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
