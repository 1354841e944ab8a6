/*
 * Shows a dialog with no platform title bar, holding a title text, a message text and an image
 * that spins without end. The account check uses it to report progress. The text views are found
 * in onCreateView, so setTitle and setMessage work only after the view has been created, because
 * before that the fields are null.
 */
package luciano.Roby.Login;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import luciano.Roby.ZenbevioEvo.R;

public class DialogFragmentAccountChecking extends DialogFragment {
    private TextView        m_TextViewTitle;
    private TextView        m_TextViewMessage;
    private ImageView       m_ImageView;
    private RotateAnimation rotateAnimation;

    /**
     * Returns a fresh dialog with no arguments set.
     */
    static DialogFragmentAccountChecking newInstance (Activity activity) {
        return new DialogFragmentAccountChecking ();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate (R.layout.layout_account_checking, container, false);
        // A window feature must be requested before content is shown, and here it removes the
        // platform title so the layout's own title view stands alone.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        m_TextViewTitle = (TextView) view.findViewById (R.id.textViewTitle);
        m_TextViewMessage = (TextView) view.findViewById (R.id.textViewMessage);
        m_ImageView = (ImageView) view.findViewById (R.id.imageView);

        // Pivots at half the image's own width and height, so it turns about its centre.
        rotateAnimation = new RotateAnimation (0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn every 500 ms, repeated without end.
        rotateAnimation.setDuration (500);
        rotateAnimation.setRepeatCount (Animation.INFINITE);

        m_ImageView.startAnimation (rotateAnimation);

        return view;
    }

    /**
     * Called from the checking task's progress updates, which run on the UI thread.
     */
    public void setTitle (String title) {
        m_TextViewTitle.setText (title);
    }

    public void setMessage (String msg) {
        m_TextViewMessage.setText (msg);
    }
}
