/*
 * Downloads a PDF from the address passed in the "callBackKey" extra and shows it in a PDFView.
 * onCreate builds a LiteHttp client and starts an async FileRequest that saves to a fixed local
 * path, and the loading view stays up until the success or failure callback hides it. On success
 * the file goes to loadPdf; on failure a network-error toast appears and no document is shown. The
 * activity registers itself for three listener interfaces of the PDF library, and all their
 * callbacks here are empty.
 */
package com.calvatra.bhl.activity.nat.common;

import android.graphics.Canvas;
import android.os.Bundle;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.ZipHelper;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.a.a;
import com.joanzapata.pdfview.a.b;
import com.joanzapata.pdfview.a.c;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.impl.huc.HttpUrlClient;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.FileRequest;
import com.litesuits.http.response.Response;

import java.io.File;
import java.net.URL;

public class PDFWebViewActivity extends BaseFragmentActivity implements a, c, b {

    private PDFView pdfView;
    private String callBackKey;
    /**
     * Every download targets this one file path under ZipHelper.EXTERNAL_FILES_DIR.
     */
    String localPath = ZipHelper.EXTERNAL_FILES_DIR + "/pdf/bhl.pdf";
    LiteHttp liteHttp;
    URL pdfUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfweb_view);
        initPage((String) null);
        setupBackButton();
        setTitleText("保险条款");

        showTipIfNeeded();

        // Used below as the download URL of the FileRequest.
        callBackKey = getIntent().getStringExtra("callBackKey");
        showLoading();

        pdfView = (PDFView) findViewById(R.id.pdfView);

        liteHttp = LiteHttp.build(this)
                .setHttpClient(new HttpUrlClient())
                .setSocketTimeout(60 * 500)
                .setConnectTimeout(60 * 500)
                .setDefaultMaxRetryTimes(0)
                .create();
        liteHttp.executeAsync(new FileRequest(callBackKey, localPath).setHttpListener(new HttpListener<File>(true, true, true) {
            @Override
            public void onSuccess(File data, Response<File> response) {
                handleDownloaded( data,  response);
            }

            private void handleDownloaded(File data, Response<File> response) {
                // Shows the document first, then hides the loading view.
                loadPdf(new File(data.getAbsolutePath()));
                hideLoading();
            }

            @Override
            public void onLoading(AbstractRequest<File> request, long total, long len) {

            }

            @Override
            public void onFailure(HttpException e, Response<File> response) {
                // Hiding here as well means the loading view does not stay up after a failed
                // download.
                hideLoading();
                CommonUtils.showToast(PDFWebViewActivity.this, getResources().getString(R.string.common_net_error));
            }
        }));
    }

    private void loadPdf(File data) {
        // The casts are needed because this activity implements all three interfaces, so a bare
        // a(this) would match more than one overload; each cast picks one.
        this.pdfView.a(data)
                .a(1)
                .a((c) this)
                .a((b) this)
                .a((a) this)
                .c(false)
                .b(true)
                .a(true)
                .a();
    }

    private void showTipIfNeeded() {
        InsuranceApi api = new InsuranceApi(this);
        if (api.isOldSwitch()) {
            adjustTextSizeList(CommonUtils.getAllTextViews(this), AppConstants.oldOpenKey);
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    /**
     * Left empty: the activity takes no action on these library callbacks.
     */
    @Override
    public void a(int page, int pageCount) {

    }

    @Override
    public void a(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }

    @Override
    public void b(int page) {

    }
}
