/*
 * Clickable text span that opens PrivacyActivity with its type in the "from" extra and draws the
 * link in the privacy color without an underline.
 */
package com.huawei.aw600.activity.help;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.huawei.aw600.R;
import com.huawei.aw600.activity.PrivacyActivity;

public class UseragerrmentClickSpan extends ClickableSpan
{
    private int type = 0;

    private Context context;

    public UseragerrmentClickSpan(Context mcontext, int type)
    {
        this.type = type;
        this.context = mcontext;

    }

    @Override
    public void onClick(View widget)
    {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("from", type);
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        super.updateDrawState(ds);
        // Set after super, which applies the default link color and underline, so these values
        // override them.
        ds.setColor(context.getResources().getColor(R.color.privacy_color1));
        ds.setUnderlineText(false);
    }
}
