/*
 * Shows an image in a themed dialog, where tapping the image opens a linked page and a close view
 * dismisses the dialog. The Builder takes the link address and the image address at construction.
 * create() turns relative addresses into absolute ones by prefixing the new_base_url string
 * resource, hands the image address and the image view to the call made through l, and sets up the
 * two click listeners.
 */
package com.calvatra.bhl.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvatra.bhl.R;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.util.ValueUtils;

public class HomeImgDialog extends Dialog {


    public HomeImgDialog(@NonNull Context context) {
        super(context);
    }

    public HomeImgDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }


    public static class Builder {
        private Context context;
        private String url;
        private String imgUrl;
        private ImageView imageView;
        private TextView closeView;

        private PageRouter startActivityController;

        public Builder(Context context, String url, String imgUrl) {
            this.context = context;
            this.url = url;
            this.imgUrl = imgUrl;
            this.startActivityController = new PageRouter(context);
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        /**
         * 创建
         */
        public HomeImgDialog create() {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            HomeImgDialog dialog = new HomeImgDialog(context, R.style.InsuranceTipDialog);
            View layout = inflater.inflate(R.layout.home_img_dialog, null);
            imageView = (ImageView) layout.findViewById(R.id.home_dialog_img);
            closeView = (TextView) layout.findViewById(R.id.home_dialog_close);

            // Any address not starting with "http" (a test that also matches "https") is treated
            // as relative: "/img/banner.png" becomes new_base_url followed by "/img/banner.png".
            // This rewrites the imgUrl field, so a later create() on the same builder tests the
            // already-prefixed value.
            if (!imgUrl.startsWith("http")) {
                imgUrl = context.getResources().getString(R.string.new_base_url) + imgUrl;
            }

            Glide.with(context).load(imgUrl).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A blank url makes image taps do nothing and leaves the dialog open.
                    // Otherwise the same prefix rule rewrites the url field, the page opens
                    // through the router as PRIMARY_PAGE, and the dialog closes.
                    if (!ValueUtils.isBlank(url)) {
                        if (!url.startsWith("http")) {
                            url = context.getResources().getString(R.string.new_base_url) + url;
                        }
                        startActivityController.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null, url, null);
                        dialog.dismiss();
                    }
                }
            });
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close view only dismisses the dialog and opens nothing.
                    dialog.dismiss();
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }

    }

}
