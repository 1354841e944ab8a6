/*
 * Provides a keypad dialog for entering an integer that is shown with a fixed number of implied
 * decimal places, within a minimum and a maximum. The constructor stores the caption, limits,
 * starting value, units, listener and layout. onCreateView inflates the layout, fills the value,
 * limit and unit labels, and attaches one shared click listener to every button. Each click edits
 * m_Value and redraws its text through valueToString. OK checks the range and, only when it holds,
 * reports the value to the listener and closes. Cancel and touches outside close without reporting
 * anything.
 */
package luciano.Roby.EditNumber;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import luciano.Roby.commonLibrary.R;

public class C_DialogEditNumber
                            extends DialogFragment
{
    // controls
    Button m_Button0, m_Button1, m_Button2, m_Button3, m_Button4;
    Button m_Button5, m_Button6, m_Button7, m_Button8, m_Button9;
    Button m_ButtonSign, m_ButtonBS;
    Button m_ButtonCancel, m_ButtonOK;
    Button m_ButtonMinus, m_ButtonPlus;
    TextView m_TextViewValue;
    TextView m_TextViewMinValue, m_TextViewMaxValue;
    TextView m_TextViewUnits;

    // parameters
    private Context m_Context;
    /**
     * Also marks a fully built dialog: only the empty constructor leaves it null.
     */
    private String m_Caption;
    private int m_MinValue, m_MaxValue;
    /**
     * Working value as a scaled integer: with 2 decimal digits, 1234 stands for 12.34 and is shown
     * that way. Every key edits this field, and the limits use the same scale.
     */
    private int m_Value;
    private int m_StartingValue;
    private int m_DecimalDigits;
    private String m_Units;
    private String m_StringValue;
    private I_OnValueSetListener m_OnValueSetListener;
    private int m_LayoutId;

    /**
     * Receives the final scaled value once, when OK is pressed with the value in range.
     */
    public interface I_OnValueSetListener
    {
        void onValueSet(int value);
    }

    private static Animation m_AnimButton;
    /**
     * A single instance handles every button and tells the buttons apart by view id.
     */
    private C_Listener m_ButtonListener = new C_Listener();

    //============================================================
    // Constructor - invoked when the popup dialog is to be created
    //============================================================
    // empty constructor required by the framework
    public C_DialogEditNumber(){ }
    /**
     * A layoutId of -1 selects the default layout. The caption must be non-null, and so must the
     * listener, because OK calls it.
     */
    public C_DialogEditNumber(Context context,
                              String caption,
                              int minValue,
                              int maxValue,
                              int value,
                              int decimalDigits,
                              String units,
                              I_OnValueSetListener onValueSetListener,
                              int layoutId)
                              {
        m_Context = context;
        m_Caption = caption;
        m_MinValue = minValue;
        m_MaxValue = maxValue;
        m_Value = value;
        // Kept so Cancel can restore the value the dialog opened with.
        m_StartingValue = value;
        m_DecimalDigits = decimalDigits;
        m_Units = units;
        m_OnValueSetListener = onValueSetListener;
        m_LayoutId = layoutId;
    }

    //============================================================
    // initialize the UI
    //=============================================================
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // A dialog that the system recreates (e.g. after a rotation) comes from the empty
        // constructor without caption, values or listener, so it closes at once, unshown.
        if(m_Caption == null)
        {
            setShowsDialog(false);
            dismiss();
            return null;
        }

        // inflate layout, if not given open the standard dialog layout
        View view;
        // -1 selects the bundled layout. A custom layout must define the same view ids, because
        // every lookup below is used without a null check.
        if(m_LayoutId == -1)
            view = inflater.inflate(R.layout.layout_dialog_edit_number,
                    container,
                    false);
        else
            view = inflater.inflate(m_LayoutId,
                    container,
                    false);

        // recovery all control
        m_TextViewValue = (TextView) view.findViewById(R.id.textViewEditingValue);
        m_TextViewMinValue = (TextView) view.findViewById(R.id.textViewMinValue);
        m_TextViewMaxValue = (TextView) view.findViewById(R.id.textViewMaxValue);
        m_TextViewUnits = (TextView) view.findViewById(R.id.textViewUnits);

        // Touching outside closes the dialog without calling the listener, as Cancel does.
        getDialog().setCanceledOnTouchOutside(true);
        // An empty caption removes the title area instead of showing a blank title.
        if(m_Caption.isEmpty())
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        else getDialog().setTitle(m_Caption);

        m_StringValue = valueToString(m_Value);
        m_TextViewValue.setText(m_StringValue);

        // Limits are printed in the same decimal format as the value: min 0 and max 500 with 1
        // decimal digit show as Min 0.0 and Max 50.0.
        m_TextViewMinValue.setText("Min " + valueToString(m_MinValue));
        m_TextViewMaxValue.setText("Max " + valueToString(m_MaxValue));
        m_TextViewUnits.setText(m_Units);

        // put listeners
        m_Button0 = (Button) view.findViewById(R.id.button0);
        m_Button0.setOnClickListener(m_ButtonListener);
        m_Button1 = (Button) view.findViewById(R.id.button1);
        m_Button1.setOnClickListener(m_ButtonListener);
        m_Button2 = (Button) view.findViewById(R.id.button2);
        m_Button2.setOnClickListener(m_ButtonListener);
        m_Button3 = (Button) view.findViewById(R.id.button3);
        m_Button3.setOnClickListener(m_ButtonListener);
        m_Button4 = (Button) view.findViewById(R.id.button4);
        m_Button4.setOnClickListener(m_ButtonListener);
        m_Button5 = (Button) view.findViewById(R.id.button5);
        m_Button5.setOnClickListener(m_ButtonListener);
        m_Button6 = (Button) view.findViewById(R.id.button6);
        m_Button6.setOnClickListener(m_ButtonListener);
        m_Button7 = (Button) view.findViewById(R.id.button7);
        m_Button7.setOnClickListener(m_ButtonListener);
        m_Button8 = (Button) view.findViewById(R.id.button8);
        m_Button8.setOnClickListener(m_ButtonListener);
        m_Button9 = (Button) view.findViewById(R.id.button9);
        m_Button9.setOnClickListener(m_ButtonListener);
        m_ButtonSign = (Button) view.findViewById(R.id.buttonSign);
        m_ButtonSign.setOnClickListener(m_ButtonListener);
        m_ButtonBS = (Button) view.findViewById(R.id.buttonBS);
        m_ButtonBS.setOnClickListener(m_ButtonListener);
        m_ButtonCancel = (Button) view.findViewById(R.id.buttonCancel);
        m_ButtonCancel.setOnClickListener(m_ButtonListener);
        m_ButtonOK = (Button) view.findViewById(R.id.buttonOK);
        m_ButtonOK.setOnClickListener(m_ButtonListener);
        m_ButtonMinus = (Button) view.findViewById(R.id.buttonMinus);
        m_ButtonMinus.setOnClickListener(m_ButtonListener);
        m_ButtonPlus = (Button) view.findViewById(R.id.buttonPlus);
        m_ButtonPlus.setOnClickListener(m_ButtonListener);

        // success
        return view;
    }

    // convert integer value to a converted string
    private String valueToString(int value)
    {
        // Splits the scaled value into integer and fractional parts with / and % by 10, 100 or
        // 1000, and zero-pads the fraction: 1234 with 2 digits gives 12.34, and 5 with 3 gives
        // 0.005. Negative values are formatted from their absolute value with a leading minus,
        // because -5 / 10 is 0 and would drop the sign, giving 0.-5 from -5 % 10. Any other digit
        // count prints the plain integer.
        switch(m_DecimalDigits)
        {
            case 1:
                if (value >= 0)
                    return String.format("%d.%01d",
                            value / 10,
                            value % 10);
                else return String.format("-%d.%01d",
                        Math.abs(value) / 10,
                        Math.abs(value) % 10);
            case 2:
                if (value >= 0)
                    return String.format("%d.%02d",
                            value / 100,
                            value % 100);
                else return String.format("-%d.%02d",
                        Math.abs(value) / 100,
                        Math.abs(value) % 100);
            case 3:
                if (value >= 0)
                    return String.format("%d.%03d",
                            value / 1000,
                            value % 1000);
                else return String.format("-%d.%03d",
                        Math.abs(value) / 1000,
                        Math.abs(value) % 1000);
        }
        // no decimal digits
        return String.format("%d", value);
    }

    //=============================================================
    // Button events listener
    //=============================================================
    class C_Listener
                implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // start button animation
            if(m_AnimButton != null)
                v.startAnimation(m_AnimButton);

            // hide warnings
            m_TextViewMinValue.setTextColor(0x70000000);
            m_TextViewMaxValue.setTextColor(0x70000000);

            // take action
            int id = v.getId();
            // Starting from 0 the value can only grow positive, and the sign key leaves 0
            // unchanged, so a negative number is entered by typing its digits and then pressing
            // sign.
            if(id == R.id.button0 || id == R.id.button1 || id == R.id.button2 ||
               id == R.id.button3 || id == R.id.button4 || id == R.id.button5 ||
               id == R.id.button6 || id == R.id.button7 || id == R.id.button8 ||
               id == R.id.button9)
            {
                // For a negative value the digit is subtracted so the magnitude grows. For
                // example, -12 then 3 gives -123. No range check is made here; range is enforced
                // only on OK. A digit that the integer cannot hold is ignored.
                int digit;
                digit = buttonToValue(id);
                if(m_Value < 0)
                    digit *= -1;
                // The product is computed in long, so an overflow shows up instead of wrapping.
                // For example, 214748364 followed by 8 gives 2147483648, which exceeds
                // Integer.MAX_VALUE and is dropped. The test uses the absolute value, so the
                // negative counterpart -2147483648 is dropped as well.
                if(Math.abs((long) m_Value * 10 + digit) <= Integer.MAX_VALUE)
                    m_Value = m_Value * 10 + digit;
                m_StringValue = valueToString(m_Value);
                m_TextViewValue.setText(m_StringValue);
            }
            else
            if(id == R.id.buttonBS)
            {
                // Integer division truncates toward zero, so the last digit is removed for either
                // sign: 123 gives 12, -123 gives -12, and a single digit gives 0.
                m_Value /= 10;
                m_StringValue = valueToString(m_Value);
                m_TextViewValue.setText(m_StringValue);
            }
            else
            if(id == R.id.buttonSign)
            {
                // Only the sign changes, so 0 stays 0 and the digits typed so far are kept.
                m_Value *= -1;
                m_StringValue = valueToString(m_Value);
                m_TextViewValue.setText(m_StringValue);
            }
            else
            if(id == R.id.buttonCancel)
            {
                // Cancel restores the original value and does not notify the listener.
                m_Value = m_StartingValue;
                dismiss();
            }
            else
            if(id == R.id.buttonMinus)
            {
                // Minus and Plus step by one unit of the last decimal place (0.01 with 2 digits)
                // and never step past a limit. A typed value already outside the range is not
                // pulled back: with min 0, -5 stays -5 on Minus.
                if(m_Value > m_MinValue)
                    m_Value--;
                m_StringValue = valueToString(m_Value);
                m_TextViewValue.setText(m_StringValue);
            }
            else
            if(id == R.id.buttonPlus)
            {
                if(m_Value < m_MaxValue)
                    m_Value++;
                m_StringValue = valueToString(m_Value);
                m_TextViewValue.setText(m_StringValue);
            }
            else
            if(id == R.id.buttonOK)
            {
                // An out-of-range value keeps the dialog open: a short toast appears and the
                // violated limit turns red until the next click, so the user can correct the
                // value.
                if(m_Value < m_MinValue)
                {
                    Toast.makeText(m_Context,"Aldisotto del minimo consentito",Toast.LENGTH_SHORT).show();
                    m_TextViewMinValue.setTextColor(0xffff0000);
                }
                else
                if(m_Value > m_MaxValue)
                {
                    Toast.makeText(m_Context,"Aldisopra del massimo consentito",Toast.LENGTH_SHORT).show();
                    m_TextViewMaxValue.setTextColor(0xffff0000);
                }
                else
                {
                    // The listener is called before dismiss, with the value already checked
                    // against both limits.
                    m_OnValueSetListener.onValueSet(m_Value);
                    dismiss();
                }
            }
        }

        /**
         * Maps a digit button id to its digit. Any other id yields 0, but this is only called from
         * the digit branch.
         */
        private int buttonToValue(int buttonID)
        {
            if(buttonID == R.id.button0)
                return(0);
            if(buttonID == R.id.button1)
                return(1);
            if(buttonID == R.id.button2)
                return(2);
            if(buttonID == R.id.button3)
                return(3);
            if(buttonID == R.id.button4)
                return(4);
            if(buttonID == R.id.button5)
                return(5);
            if(buttonID == R.id.button6)
                return(6);
            if(buttonID == R.id.button7)
                return(7);
            if(buttonID == R.id.button8)
                return(8);
            if(buttonID == R.id.button9)
                return(9);
            return(0);
        }
    }
}
