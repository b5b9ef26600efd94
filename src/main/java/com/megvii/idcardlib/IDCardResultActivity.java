/*
 * Shows the result of an ID card scan passed in through the launching Intent and hands the
 * confirmed values back to the caller. onCreate may first enlarge the fonts of every text view,
 * based on shared preferences. It then binds the views, reads the card side, decodes the captured
 * image and fits it to the screen width, and shows either the front fields or the back validity
 * period. The confirm button returns RESULT_OK with extras that depend on the side, while tapping
 * the title returns result code 1000 with no data. The side field, set once in onCreate, decides
 * which branch both onCreate and onClick take.
 */
package com.megvii.idcardlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.resource.R;
import com.megvii.idcardquality.bean.IDCardAttr;

import java.util.ArrayList;
import java.util.List;

public class IDCardResultActivity extends Activity implements View.OnClickListener {

    /**
     * These values are filled from Intent extras in onCreate: the front fields only for a front
     * card, and validPeriod only for a back card. The ones not filled stay null.
     */
    private String name;
    private String gender;
    private String nation;
    private String address;
    private String idNumber;
    private String validPeriod;

    private Button confirmButton;

    private ImageView resultImage;
    /**
     * Set once in onCreate. It is also read by onClick to choose which extras go into the result.
     */
    IDCardAttr.IDCardSide side;
    private TextView sizeText;
    private TextView nameValue;
    private TextView genderValue;
    private TextView nationValue;
    private TextView addressValue;
    private TextView idValue;
    private TextView validValue;
    private String buryingPoint,imageUrl;//埋点
    /*公共title*/
    private RelativeLayout titleLayout;
    private String logTag = IDCardResultActivity.class.getSimpleName();//获取当前类名
    private TextView nameLabel;
    private TextView genderLabel;
    private TextView nationLabel;
    private TextView addressLabel;
    private TextView idLabel;
    private TextView issuedLabel;
    private TextView validLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_result);
        // Runs right after setContentView, so the inflated layout's text views already exist. The
        // later findViewById calls return those same scaled views, so the larger sizes stay in
        // effect.
        applyOldTextSizeIfEnabled();

        /*初始化公共title*/
        titleLayout = (RelativeLayout) findViewById(R.id.ocr_common_title_layout);

        nameLabel = (TextView) findViewById(R.id.name);
        genderLabel = (TextView) findViewById(R.id.gender);
        nationLabel = (TextView) findViewById(R.id.nation);
        addressLabel = (TextView) findViewById(R.id.address);
        idLabel = (TextView) findViewById(R.id.id);
        issuedLabel = (TextView) findViewById(R.id.issued);
        validLabel = (TextView) findViewById(R.id.valid);

        nameValue = (TextView) findViewById(R.id.name_value);
        genderValue = (TextView) findViewById(R.id.gender_value);
        nationValue = (TextView) findViewById(R.id.nation_value);
        addressValue = (TextView) findViewById(R.id.address_value);
        idValue = (TextView) findViewById(R.id.id_value);
        validValue = (TextView) findViewById(R.id.valid_value);

        confirmButton = (Button) findViewById(R.id.btn_confirm);

        confirmButton.setOnClickListener(this);

        Intent intent = getIntent();
        // If the "side" extra is missing, the default 0 gives the front side. Any value other than
        // 0 means the back side.
        int side = intent.getIntExtra("side", 0);
        this.side = side == 0 ? IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT : IDCardAttr.IDCardSide.IDCARD_SIDE_BACK;

        resultImage = (ImageView) findViewById(R.id.result_idcard_image);
        sizeText = (TextView) findViewById(R.id.result_idcard_size);

        buryingPoint = getIntent().getStringExtra("h5buryingPoint");
        imageUrl = getIntent().getStringExtra("imgUrl");
        String idcardImg = intent.getStringExtra("idcardImg");
        Bitmap bitmap = BitmapFactory.decodeFile(idcardImg);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // The image is scaled down only when it is wider than the screen, and the aspect ratio is
        // kept. For example, on a 1080-pixel screen a 1600x1000 bitmap becomes 1080 by
        // 1080*1000/1600 = 675. Multiplying before the integer division keeps the height exact.
        if (bitmap.getWidth() <= screenWidth) {
            resultImage.setImageBitmap(bitmap);
        } else {
            Bitmap newBitmap =
                    Bitmap.createScaledBitmap(bitmap, screenWidth, screenWidth * bitmap.getHeight() / bitmap.getWidth(),
                            true);


            resultImage.setImageBitmap(newBitmap);
        }

        //隐藏尺寸文字
        sizeText.setVisibility(View.GONE);


        // The front shows name, gender, nation, address and ID, and hides the issued and valid
        // rows. The back hides all of those and shows only the validity period.
        if (this.side == IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT) {
            name = intent.getStringExtra("name");
            gender = intent.getStringExtra("gender");

            nation = intent.getStringExtra("nation");

            address = intent.getStringExtra("address");
            idNumber = intent.getStringExtra("id");

            issuedLabel.setVisibility(View.GONE);
            validLabel.setVisibility(View.GONE);

            validValue.setVisibility(View.GONE);

            nameValue.setText(name);
            genderValue.setText(gender);
            nationValue.setText(nation);
            addressValue.setText(address);
            idValue.setText(idNumber);
        } else {
            validPeriod = intent.getStringExtra("valid");
            nameLabel.setVisibility(View.GONE);
            genderLabel.setVisibility(View.GONE);
            nationLabel.setVisibility(View.GONE);
            addressLabel.setVisibility(View.GONE);
            idLabel.setVisibility(View.GONE);

            nameValue.setVisibility(View.GONE);
            genderValue.setVisibility(View.GONE);
            nationValue.setVisibility(View.GONE);
            addressValue.setVisibility(View.GONE);
            idValue.setVisibility(View.GONE);

            validValue.setText(validPeriod);
        }
        /*title点击返回识别页面*/
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // Result code 1000 with an empty Intent lets the caller tell this apart from
                // RESULT_OK, and no card data is returned.
                setResult(1000, i);
                finish();

            }
        });


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            Intent intent = new Intent();
            if (side == IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT) {
                // The name is read back from the displayed text view, while the other values come
                // from the fields. The text view was set from name in onCreate, so both hold the
                // same value.
                intent.putExtra("name", nameValue.getText().toString());
                intent.putExtra("gender", gender);
                intent.putExtra("nation", nation);
                intent.putExtra("address", address);
                intent.putExtra("id", idNumber);
                // Side arrives as an int extra but is returned as the String "0" or "1". Callers
                // must therefore read it with getStringExtra.
                intent.putExtra("side", "0");
                intent.putExtra("h5buryingPoint", buryingPoint);
                intent.putExtra("imgUrl",imageUrl);
            } else {
                intent.putExtra("valid", validPeriod);
                intent.putExtra("side", "1");
                intent.putExtra("h5buryingPoint", buryingPoint);
                intent.putExtra("imgUrl",imageUrl);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 读取共享首选项，适老化开关打开时放大字体
     */
    private void applyOldTextSizeIfEnabled() {
        // The preference file and keys are shared with setNewTextSize. When the switch was never
        // stored, it defaults to false and no sizes change.
        SharedPreferences preferences = getSharedPreferences("hrinsurance_common", MODE_PRIVATE);
        boolean oldSwitch = preferences.getBoolean("old_switch", false);
        if (oldSwitch) {
            List<View> allviews = collectViews(this);
            setNewTextSize(allviews);
        }
    }

    /**
     * 收集当前页面可以设置字体大小的view
     * @param activity
     * @return 保存可以设置字体大小的view
     */
    private List<View> collectViews(Context activity) {
        // Starts from the window's decor view so the whole tree is walked, including the common
        // title layout.
        View content = ((Activity) activity).getWindow().getDecorView();
        return collectViews(content);
    }

    /**
     * 迭代收集当前页面可以设置字体大小的view
     * @param view
     * @return 保存可以设置字体大小的view
     */
    private List<View> collectViews(View view) {
        // This is a depth-first recursion. The view passed in is never added itself, only its
        // descendants, and a view that is not a ViewGroup yields an empty list.
        List<View> views = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup contentParent = (ViewGroup) view;
            for (int i = 0; i < contentParent.getChildCount(); i++) {
                View child = contentParent.getChildAt(i);
                if (child instanceof TextView) {
                    views.add(child);
                } else if(child instanceof Button){
                    views.add(child);
                }
                List<View> toAdd = collectViews(child);
                views.addAll(toAdd);
            }
        }
        return views;
    }

    /**
     * 设置各view字体大小
     * @param views 保存页面可以设置字体的view
     */
    private void setNewTextSize(List<View> views) {
        if(views != null && views.size()>0){
            SharedPreferences preferences = getSharedPreferences("hrinsurance_common", MODE_PRIVATE);
            // getTextSize returns pixels, so setting the size with COMPLEX_UNIT_PX scales each
            // view's current pixel size by the stored multiplier. For example, 42px times 1.2
            // gives 50.4px. The default of 1.0 leaves sizes unchanged.
            float multiplier = preferences.getFloat("old_size", 1.0f);
            for (int index = 0; index < views.size(); index++) {
                // Null entries are skipped, so an empty or partial list never throws here.
                if(views.get(index) != null){
                    if(views.get(index)  instanceof TextView){
                        ((TextView) views.get(index)).setTextSize(TypedValue.COMPLEX_UNIT_PX,((TextView) views.get(index)).getTextSize()*multiplier );
                    }else if (views.get(index)  instanceof Button){
                        ((Button) views.get(index)).setTextSize(TypedValue.COMPLEX_UNIT_PX,((Button) views.get(index)).getTextSize()*multiplier );
                    }
                }
            }
        }
    }
}
