package com.iflytek.http.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.StandInServer;
import com.iflytek.config.RunConfig;
import com.iflytek.http.appdownload.DownloadApp;
import com.iflytek.http.appdownload.DownloadTask;
import com.iflytek.http.protocol.addcomment.AddCommentRequest;
import com.iflytek.http.protocol.queryalbum.QueryAlbumRequest;
import com.iflytek.http.protocol.queryalbum.QueryAlbumResult;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryapplist.QueryAppListRequest;
import com.iflytek.http.protocol.queryapplist.QueryAppListResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsRequest;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.LoadConfigInfoRequest;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querycategory.QueryCategoryRequest;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResRequest;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordRequest;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsRequest;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryringandcmt.QueryRingAndCmtRequest;
import com.iflytek.http.protocol.queryringandcmt.QueryRingAndCmtResult;
import com.iflytek.http.protocol.savework.SaveWorkRequest;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitRequest;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptRequest;
import com.iflytek.http.protocol.uploadscript.UploadScriptRequestV5;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ProductClientKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ringserver.RingServer;

/**
 * The app's request classes and parsers against the ring service stand-in: each request goes
 * through the app's own encoding (DES, gzip) and comes back through its parser.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolServerTest {

    private String mBase;
    private MyApplication mApp;

    /** Collects one answer of the HttpRequestInvoker path. */
    private static class Listener implements HttpRequestListener {
        final CountDownLatch done = new CountDownLatch(1);
        BaseResult result;
        int error = Integer.MIN_VALUE;

        public void onHttpRequestCompleted(BaseResult r, int type) {
            result = r;
            done.countDown();
        }

        public void onHttpRequestError(int errorType, int type, String id) {
            error = errorType;
            done.countDown();
        }
    }

    /** Collects one answer of the Volley path. */
    private static class VListener implements VolleyRequestFactroy.VolleyRequestListener {
        final CountDownLatch done = new CountDownLatch(1);
        BaseResult result;
        boolean volleyError;

        public void onVolleyResponse(BaseResult r, int type, boolean error) {
            result = r;
            volleyError = error;
            done.countDown();
        }
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.awaitAppStart();
        mBase = RingServer.start(0);
        RunConfig.base_url = mBase + "DiyRing31ClientProxyService/";
        mApp = (MyApplication) RuntimeEnvironment.getApplication();
        // as MyApplication.loadConfig: the saved or default config, whose base address is the setting
        ConfigInfo config = ConfigInfo.load(mApp);
        App.getInstance().saveConfig(config, false);
    }

    @After
    public void tearDown() {
        RingServer.stop();
    }

    private BaseResult invoke(BaseRequest request) throws InterruptedException {
        Listener l = new Listener();
        assertNotNull(HttpRequestInvoker.execute(request, l, request.getPostContent(), mApp));
        assertTrue("no answer", l.done.await(20, TimeUnit.SECONDS));
        assertEquals("error " + l.error, Integer.MIN_VALUE, l.error);
        return l.result;
    }

    private BaseResult volley(BaseVolleyRequest request) throws InterruptedException {
        RequestQueue queue = Volley.newRequestQueue(mApp);
        VListener l = new VListener();
        queue.add(VolleyRequestFactroy.newVolleyRequest(request, l));
        long end = System.currentTimeMillis() + 20000;
        while (!l.done.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        queue.stop();
        assertFalse("volley error", l.volleyError);
        return l.result;
    }

    private LoginResult login(String account) throws InterruptedException {
        LoginRequest login = new LoginRequest();
        login.setAccount(account);
        login.setAccType("1");
        login.setNickName("小明");
        LoginResult r = (LoginResult) invoke(login);
        App.getInstance().getConfig().setAccountInfo(r.getAccountInfo());
        return r;
    }

    @Test
    public void configGivesSession() throws Exception {
        ConfigInfo ci = (ConfigInfo) invoke(new LoadConfigInfoRequest());
        assertTrue(ci.requestSuccess());
        assertNotNull(ci.getUid());
        assertNotNull(ci.getSid());
        assertEquals(RunConfig.base_url, ci.getOriginalBaseUrl());
        // each config value comes in the form its reader parses (a parse failure is a volley error)
        QueryConfigsResult cfgs = (QueryConfigsResult) volley(new QueryConfigsRequest());
        assertTrue(cfgs.requestSuccess());
        assertEquals(3, cfgs.total);
        assertEquals(QueryConfigsResult.DEF_PAGE_ID, cfgs.mFirstPageId);
    }

    @Test
    public void homeResourcesListCategoriesAndAlbums() throws Exception {
        // as the ring tab asks for its featured categories
        QueryCategoryRequest cats = new QueryCategoryRequest();
        cats.setCount(1000);
        cats.setCatgoryId(QueryCategoryRequest.FEATURED_RINGS_CATEGORY_ID);
        QueryCategoryResult categories = (QueryCategoryResult) invoke(cats);
        assertEquals(5, categories.getCategoryList().size());
        QueryHomeResResult r = (QueryHomeResResult) invoke(new QueryHomeResRequest());
        assertTrue(r.requestSuccess());
        assertEquals(2, r.size());
        assertTrue(r.getItem(0).isAlbum());
        // as a home banner opens its album: the album with its rings
        QueryAlbumResult album = (QueryAlbumResult) invoke(new QueryAlbumRequest(r.getItem(0).mResNo, false, null));
        assertEquals(r.getItem(0).mResNo, album.mAlbumItem.mAlbumNo);
        assertEquals(3, album.mAlbumItem.mRingList.size());
    }

    @Test
    public void ringListPagesThroughACategory() throws Exception {
        // as the featured tab asks, with no page size of its own: a category fills more than a page
        QueryRingResListRequest req = new QueryRingResListRequest("0");
        req.setCategoryId("c01");
        req.setType("1");
        QueryRingResListResult first = (QueryRingResListResult) invoke(req);
        assertEquals(10, first.getRingResListSize());
        assertTrue(first.hasMore());
        assertTrue(req.setNextPageInfo(first));
        QueryRingResListResult second = (QueryRingResListResult) invoke(req);
        assertEquals(2, second.getRingResListSize());
        assertFalse(second.hasMore());
        assertFalse(first.getRingItem(0).getId().equals(second.getRingItem(0).getId()));
    }

    @Test
    public void searchFindsRingsAndTips() throws Exception {
        QueryKeywordsRequest hot = new QueryKeywordsRequest();
        hot.setPageSize("1000");
        QueryKeywordsResult tips = (QueryKeywordsResult) invoke(hot);
        assertTrue(tips.getList().contains("春天"));
        QuerySearchMatchWordResult match = (QuerySearchMatchWordResult) volley(new QuerySearchMatchWordRequest("春天"));
        assertEquals("春天", match.mKeyWord);
        assertEquals(3, match.mKeyWordList.size());
        SearchRingAndSuitResult found = (SearchRingAndSuitResult) volley(
                new SearchRingAndSuitRequest("春天", "", "", "1", null, false, "1"));
        assertEquals(3, found.ringSize());
        for (QueryRingResListResult.RingResItem item : found.mRingList) {
            assertTrue(item.getTitle().contains("春天"));
        }
    }

    @Test
    public void addedCommentIsReadBack() throws Exception {
        String userId = login("13800000001").getAccountInfo().mId;
        BaseResult added = invoke(new AddCommentRequest(userId, "r01", "r01", "1", "这首好听"));
        assertTrue(added.requestSuccess());
        // the ring read back with its comments
        QueryRingAndCmtResult read = (QueryRingAndCmtResult) invoke(new QueryRingAndCmtRequest("r01", false, null));
        assertEquals("r01", read.mRingResItem.getId());
        assertEquals(1, read.mCommentList.size());
        assertEquals("这首好听", read.mCommentList.get(0).mContent);
        assertEquals(userId, read.mCommentList.get(0).mUserId);
    }

    @Test
    public void uploadedWorkIsSavedAndServed() throws Exception {
        login("13800000002");
        final byte[] audio = "ID3 work audio".getBytes("utf-8");
        final CountDownLatch done = new CountDownLatch(1);
        final UploadScriptResultV5[] uploaded = new UploadScriptResultV5[1];
        UploadScriptRequestV5 up = new UploadScriptRequestV5("mp3");
        up.setInputStream(new ByteArrayInputStream(audio));
        up.setContentType("audio/mpeg");
        up.setListener(new UploadScriptRequest.OnUploadScriptEventListener() {
            public void onUploadResult(UploadScriptResult result) {
            }

            public void onUploadAudioResultV5(UploadScriptResultV5 result) {
                uploaded[0] = result;
                done.countDown();
            }

            public void onUploadError(int errorNo) {
                done.countDown();
            }
        });
        up.upload(mApp, App.getInstance().getConfig().getBaseUrl(), ProductClientKey.generateTime(), "app", "uid", null, 0, 1);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertNotNull(uploaded[0]);
        InputStream served = new URL(uploaded[0].mServerAudioUrl).openStream();
        assertEquals("ID3 work audio", new String(readAll(served), "utf-8"));

        SaveWorkResult saved = (SaveWorkResult) volley(
                new SaveWorkRequest(uploaded[0].mServerAudioUrl, "我的作品", "2", "1"));
        assertTrue(saved.requestSuccess());
        assertNotNull(saved.mWorkNo);
    }

    @Test
    public void recommendedAppDownloads() throws Exception {
        // as the discover tab's app list hands an app to http.appdownload
        AppItem item = ((QueryAppListResult) invoke(new QueryAppListRequest())).getAppList().get(0);
        // a device whose storage is mounted and has room
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        DownloadApp app = new DownloadApp(item.mAppId, item.mAppName, item.mLinkUrl, null);
        new File(app.mFilePath).getParentFile().mkdirs();
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] ok = new boolean[1];
        new DownloadTask(mApp, app, new DownloadTask.OnTaskListener() {
            public void onTaskProgress(DownloadTask task, String percent) {
            }

            public void onTaskSuccess(DownloadTask task) {
                ok[0] = true;
                done.countDown();
            }

            public void onTaskError(DownloadTask task) {
                done.countDown();
            }
        }, 1).startDownload();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertTrue(ok[0]);
        java.util.zip.ZipFile apk = new java.util.zip.ZipFile(app.mFilePath);
        assertNotNull(apk.getEntry("app.txt"));
        apk.close();
    }

    @Test
    public void loginGivesAccount() throws Exception {
        LoginResult r = login("13800000003");
        assertTrue(r.requestSuccess());
        assertEquals("13800000003", r.getAccountInfo().mAccount);
        assertNotNull(r.getAccountInfo().mId);
    }

    @Test
    public void serverErrorReachesListenerAsError() throws Exception {
        RingServer.setServiceStatus(503);
        Listener l = new Listener();
        LoadConfigInfoRequest req = new LoadConfigInfoRequest();
        HttpRequestInvoker.execute(req, l, req.getPostContent(), mApp);
        assertTrue(l.done.await(20, TimeUnit.SECONDS));
        assertEquals(503, l.error);
    }

    @Test
    public void unreachableServerReachesListenerAsError() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        ConfigInfo config = App.getInstance().getConfig();
        config.setBaseUrl("http://127.0.0.1:" + port + "/");
        Listener l = new Listener();
        LoadConfigInfoRequest req = new LoadConfigInfoRequest();
        HttpRequestInvoker.execute(req, l, req.getPostContent(), mApp);
        assertTrue(l.done.await(20, TimeUnit.SECONDS));
        assertTrue(l.error != Integer.MIN_VALUE);
        assertEquals(null, l.result);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
