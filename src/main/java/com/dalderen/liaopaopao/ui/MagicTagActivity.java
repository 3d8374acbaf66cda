/*
 * Provides an editor that builds a tag string from tapped characters and phrases and shows it in a
 * single TextView. The text is loaded from SpUtils in onCreate, changed by append, space and
 * delete-last actions, copied to the clipboard on demand, and saved back to SpUtils in onDestroy,
 * which also posts the string "MAGICTAG" on the default EventBus. A switch shows whether the magic
 * tag is on, stored as "2", or off, stored as "1", and only a logged-in VIP with an unexpired date
 * can change the stored value. initView runs on each resume and rebinds the grid and buttons to
 * the same text view.
 */
package com.dalderen.liaopaopao.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.ui.SwitchButton.SwitchButton;
import com.dalderen.liaopaopao.ui.adapter.MagicTagAdapter;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.dalderen.liaopaopao.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

public class MagicTagActivity extends BaseActivity {
    GridView gridView;
    TextView tv;
    SwitchButton switchButton;

    String magicChars = "\u1D43\u1D47\u1D9C\u1D48\u1D49\u1D4D\u02B0\u2071\u02B2" +
            "\u1D4F\u02E1\u1D50\u207F\u1D52\u1D56\u1D52\u02B3\u02E2\u1D57\u1D58" +
            "\u1D5B\u02B7\u02E3\u02B8\u1646\u1D2C\u1D2E\u14BC\u1D30\u1D31\u1D33" +
            "\u1D34\u1D35\u1D36\u1D37\u1D38\u1D39\u1D3A\u1D3C\u1D3E\u1D3C\u0334" +
            "\u1D3F\u02E2\u1D40\u1D41\u1D42\u02E3\u1D5E\u1646\uA770\u02C0\u02C1" +
            "\u02E4\uA7F8\uAB5C\u02B1\uAB5D\uAB5E\u02B4\u02B5\u02B6\uAB5F\u02E0" +
            "\uA7F9\u1D2D\u1D2F\u1D32\u1D3B\u1D3D\u1D44\u1D45\u1D46\u1D4A\u1D4B" +
            "\u1D4C\u1D51\u1D53\u1D5A\u1D5D\u1D5E\u1D5F\u1D60\u1D61\u1D4E\u1D54" +
            "\u1D55\u1D59\u1D5C\u1D9B\u1D9C\u1D9D\u1D9E\u1D9F\u1DA1\u1DA3\u1DA4" +
            "\u1DA5\u1DA6\u1DA7\u1DA8\u1DA9\u1DAA\u1DAB\u1DAC\u1DAD\u1DAE\u1DAF" +
            "\u1DB0\u1DB1\u1DB2\u1DB3\u1DB4\u1DB5\u1DB6\u1DB7\u1DB8\u1DB9\u1DBA" +
            "\u1DBC\u1DBD\u1DBE\u1DBF\uA69C\uA69D\u10FC\u1483\u157B\u1466\u1484" +
            "\u156A\u144B\u144A\u153F\u1422\u18D5\u1424\u18D6\u18F4\u18D7\u1506" +
            "\u165A\u1421\u1601\u141C\u157D\u1646\u1647\u14BC\u18F3\u14A2\u14BB" +
            "\u153F\u1424\u18D6\u18F5\u165A\u142A\u14D1\u1601\u141C\u157D\u1646" +
            "\u1647\u2070\u00B9\u00B2\u00B3\u2074\u2075\u2076\u2077\u2078\u2079" +
            "\u207A\u207B\u207C\u02C2\u02C3\u207D\u207E\u02D9*\u00BA\u2070\u00B9" +
            "\u00B2\u00B3\u2074\u2075\u2076\u2077\u2078\u2079\u207A\u207B\u207C" +
            "\u207D\u207E\u207F\u00BA\u3192\u3193\u3194\u3195\u3196\u3197\u3198" +
            "\u3199\u319A\u319B\u319C\u319D\u319E\u319F";
    String sampleText1 = "ʰⁱ";

    String sampleText2 = "²⁰²²";
    String sampleText3 = "ʰᵃᵖᵖʸ ⁿᵉʷ ʸᵉᵃʳ ²⁰²²";
    String sampleText4 = "⁰ᵜ⁰";
    String sampleText5 = "ⁿᵒⁿ";
    String sampleText6 = "ⁱ ˡᵒᵛᵉ ʸᵒᵘ";
    String sampleText7 = "♥ˡᵒᵛᵉ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_magic_tag);
        setTitleColor(R.color.white);
        setBack();
        setHightLight();
        // set once: a return to the screen keeps the unsaved edits
        tv = findViewById(R.id.tv);
        tv.setText(SpUtils.getMagicContent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    private void initView() {
        // 魔法标签开关
        switchButton = findViewById(R.id.switchButton);
        // The switch state comes from the stored flag: "2" means on and any other value means off.
        boolean isShowVoice = SpUtils.getMagicTag().equals("2");
        if (isShowVoice) {
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }
        // For non-members the switch still toggles on screen but nothing is stored, so the next
        // resume resets it from the stored flag.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (SpUtils.isVip() && SpUtils.isLogin() && !TimeUtils.getVipDate().equals("会员已过期")) {
                    if (isChecked) {
                        SpUtils.setMagicTag("2");
                    } else {
                        SpUtils.setMagicTag("1");
                    }
                }
            }
        });

        // Every tap also calls TimeUtils.isShowVip with this activity, apart from the
        // checked-state listener.
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeUtils.isShowVip(MagicTagActivity.this);
            }
        });

        gridView = findViewById(R.id.gridview);
        // Each grid cell is one UTF-16 char of magicChars. The click handler indexes the same
        // array chars, so grid positions and inserted characters stay aligned.
        String chars[] = magicChars.split("");
        MagicTagAdapter adapter = new MagicTagAdapter(MagicTagActivity.this, chars);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String str = tv.getText().toString();
                StringBuffer sb = new StringBuffer();
                // Inserting at str.length() appends to the end: text "ab" plus a cell holding "c"
                // gives "abc".
                str = sb.append(str).insert(str.length(), chars[i]).toString();
                tv.setText(str);
            }
        });

        // Six phrase views; tapping one appends its whole displayed text to the end, the same way
        // a grid cell does.
        TextView[] textViews = new TextView[]{findViewById(R.id.tv1), findViewById(R.id.tv2),
                findViewById(R.id.tv3), findViewById(R.id.tv4), findViewById(R.id.tv5), findViewById(R.id.tv6)};
        for (TextView v : textViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StringBuffer sb = new StringBuffer();
                    String tvStr = tv.getText().toString();
                    tvStr = sb.append(tvStr).insert(tvStr.length(), v.getText().toString()).toString();
                    tv.setText(tvStr);
                }
            });
        }
        findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String str = tv.getText().toString();
                    // Drops the last UTF-16 char. On empty text substring(0, -1) throws
                    // StringIndexOutOfBoundsException, which is caught and printed, so the text
                    // stays empty.
                    str = str.substring(0, str.length() - 1);
                    tv.setText(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.iv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the current text to the clipboard as plain text with the label "Label",
                // then confirms with a toast.
                String tvStr = tv.getText().toString();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", tvStr);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(MagicTagActivity.this, "复制成功！", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.iv_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tvStr = tv.getText().toString();
                StringBuffer sb = new StringBuffer();
                // Appends one space at the end of the text.
                tvStr = sb.append(tvStr).insert(tvStr.length(), " ").toString();
                tv.setText(tvStr);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Saves before super.onDestroy, whatever the VIP state; edits are written only when the
        // activity is destroyed, not on pause. The event is posted after the save, so String
        // subscribers on the default bus receive it once the new text is stored.
        SpUtils.setMagicContent(tv.getText().toString());
        EventBus.getDefault().post("MAGICTAG");
        super.onDestroy();
    }
}
