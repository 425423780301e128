// Stand-in for the FastDialog library (karpuzoglu.enes.com.fastdialog), which no registry serves:
// a dialog with a spinning progress bar and the given text; show() and dismiss() are Dialog's.
package karpuzoglu.enes.com.fastdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class FastDialog extends Dialog {

    FastDialog(Context context, String text) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setPadding(48, 0, 0, 0);
        layout.addView(textView);
        setContentView(layout);
        setCancelable(false);
    }
}
