/*
 * Stand-in written for this project: the app store's detail page that IndexPresenter's update
 * check reads (a web page of a store service, not rebuilt). An okhttp3 MockWebServer on this
 * machine answers GET myapp/detail.htm?apkName=... with a page whose script holds
 * "appDetailData = {...}" with the apkName asked for and the apkCode and downUrl that list() was
 * given; an app not listed gets 404. start() starts it once and points the app at it through the
 * system property "appstore.url"; reset() lists nothing.
 */
package standin.store;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import standin.LocalServer;

public final class AppStore extends Dispatcher {
    private static volatile String apkCode;
    private static volatile String downUrl;

    private AppStore() {
    }

    /** Starts the store once on localhost and sets "appstore.url"; returns that URL. */
    public static String start() {
        return LocalServer.start("appstore.url", AppStore::new);
    }

    /** Lists the app with this version code and download URL. */
    public static void list(int versionCode, String url) {
        downUrl = url;
        apkCode = String.valueOf(versionCode);
    }

    public static void reset() {
        apkCode = null;
        downUrl = null;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String apkName = request.getRequestUrl().queryParameter("apkName");
        String code = apkCode;
        if (!"/myapp/detail.htm".equals(request.getRequestUrl().encodedPath()) || apkName == null || code == null) {
            return new MockResponse().setResponseCode(404).setBody("<html><body>Not found</body></html>");
        }
        // Every apkName gets the one listing that list() set, and the page holds nothing but this
        // script, whereas the store's real page answers for each app separately and carries much
        // more.
        JsonObject detail = new JsonObject();
        detail.addProperty("apkName", apkName);
        detail.addProperty("apkCode", code);
        detail.addProperty("downUrl", downUrl);
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><title>" + apkName + "</title><script>var appDetailData = " + detail
                        + ";</script></head><body></body></html>");
    }
}
