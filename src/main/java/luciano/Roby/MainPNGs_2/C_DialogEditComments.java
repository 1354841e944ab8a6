/*
 * Shows a title-less dialog with a title, a prompt and an editable text, all passed to newInstance
 * and stored as fragment arguments. The dialog never closes itself: OK passes the edited text to
 * onEditCommentOk on the hosting ActivityMainPNGs_2, Cancel calls onEditCommentCancel, and those
 * callbacks dismiss it. Because getActivity is cast to that class, only ActivityMainPNGs_2 can
 * host this dialog.
 */
package luciano.Roby.MainPNGs_2;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import luciano.Roby.ZenbevioEvo.R;

//***************************************************************************
//*  C_DialogEditComments:    Dialogo per l'editing dei commenti di sessione
//***************************************************************************
public class C_DialogEditComments extends DialogFragment
{
    // Parametri passati al Fragment
    public static final String k_TitleId   = "titleId";
    public static final String k_PromptId  = "promptId";
    public static final String k_TextId    = "textId";
    
    // Controlli del fragment
    private TextView m_TextViewTitle;
    private TextView m_TextViewPrompt;
    private EditText m_EditText;
        
    //-----------------------------------------------------------------------
    //
    //  newInstance ()
    //
    //-----------------------------------------------------------------------
    public static C_DialogEditComments newInstance (int titleId, int promptId, String text)
    {
        C_DialogEditComments f;
        
        f = new C_DialogEditComments ();

        // Supplei i parametri come argomenti
        Bundle args  = new Bundle ();
        // The values go into the arguments bundle rather than fields, so the framework restores
        // them if the fragment is recreated.
        args.putInt    (k_TitleId,  titleId);
        args.putInt    (k_PromptId, promptId);
        args.putString (k_TextId,   text);
        f.setArguments (args);

        return (f);
    }
    
    //-----------------------------------------------------------------------
    //
    //  onCreateView ()
    //
    //-----------------------------------------------------------------------
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view;
        
        view =  inflater.inflate (R.layout.layout_dialog_edit_comments, container, false);
        
        m_TextViewTitle  = (TextView) view.findViewById (R.id.textViewTitle);
        m_TextViewPrompt = (TextView) view.findViewById (R.id.textViewPrompt);
        m_EditText       = (EditText) view.findViewById (R.id.editText);
        
        // Cancello il titolo del dialog
        getDialog ().getWindow ().requestFeature (Window.FEATURE_NO_TITLE);
        
        // Title and prompt are string resource ids resolved with getText; the initial text is
        // shown as passed, so the empty string from the activity gives an empty field.
        int titleId  = getArguments ().getInt     (k_TitleId);
        int promptId = getArguments ().getInt     (k_PromptId);
        final String text = getArguments ().getString  (k_TextId);
        
        m_TextViewTitle.setText  (getText (titleId));
        m_TextViewPrompt.setText (getText (promptId));
        m_EditText.setText       (text);
        
        //-----------------------------------------------------
        //
        //  Gestisce il bottone OK
        //
        //-----------------------------------------------------
        Button buttonOk = (Button) view.findViewById (R.id.buttonOk);
        buttonOk.setOnClickListener (new View.OnClickListener ()
        {
            public void onClick (View v) 
            {
                // The text is read when OK is clicked, so it includes everything the user typed.
                String s = m_EditText.getText ().toString ();
                ActivityMainPNGs_2 act = (ActivityMainPNGs_2) C_DialogEditComments.this.getActivity ();
                act.onEditCommentOk (s);
            }
        });
        
        //-----------------------------------------------------
        //
        //  Gestisce il bottone Cancel
        //
        //-----------------------------------------------------
        Button buttonCancel = (Button) view.findViewById (R.id.buttonCancel);
        buttonCancel.setOnClickListener (new View.OnClickListener ()
        {
            public void onClick (View v) 
            {
                // Cancel discards the text; the activity dismisses the dialog.
                ActivityMainPNGs_2 act = (ActivityMainPNGs_2) C_DialogEditComments.this.getActivity ();
                act.onEditCommentCancel ();
            }
        });

        return (view);
    }
    
}
