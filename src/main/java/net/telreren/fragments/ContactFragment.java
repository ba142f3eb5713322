/*
 * Collects a name, subject, phone number and message, then hands them to an email app through a
 * chooser. onCreateView inflates the form, sets the header, binds the four fields and registers
 * the fragment as the send button's click listener. onClick checks the fields in order and marks
 * the first empty one with an error. Once all four are filled, it builds an HTML-escaped body and
 * sends it with ACTION_SEND to the address in the EMAIL preference.
 */
package net.telreren.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.telreren.R;
import net.telreren.constant.Constant;

/**
 * Handles its own clicks; only the send text is registered, and onClick compares against it.
 */
public class ContactFragment extends Fragment implements View.OnClickListener {
    View view;
    EditText name, subject, phone, message;
    TextView send;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.contact, container, false);
        setupTitle();
        //Contact form fields
        name = (EditText) view.findViewById(R.id.contact_name);
        subject = (EditText) view.findViewById(R.id.contact_subject);
        phone = (EditText) view.findViewById(R.id.contact_phone);
        message = (EditText) view.findViewById(R.id.contact_message);
        send = (TextView) view.findViewById(R.id.contact_send);
        // Nothing is validated until send is tapped.
        send.setOnClickListener(this);
        return view;
    }

    private void setupTitle() {
        TextView title = (TextView) view.findViewById(R.id.title_text);
        title.setText("اتصل بنا");

        //Contact us icon
        ImageView thumb = (ImageView) view.findViewById(R.id.title_thumb);
        thumb.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_contact));
    }

    //Activate the button
    @Override
    public void onClick(View view) {
        //Contact send button
        if (view == send) {
            // Only the first empty field gets an error per tap; a field holding only spaces counts
            // as filled.
            if (name.getText().toString().length() == 0) {
                name.setError("يرجى ادخال اسمك");
            } else if (subject.getText().toString().length() == 0) {
                subject.setError("يرجى ادخال الموضوع");
            } else if (phone.getText().toString().length() == 0) {
                phone.setError("يرجى ادخال رقم هاتفك");
            } else if (message.getText().toString().length()==0) {
                message.setError("يرجى كتابة رسالتك");
            }else {
                //Contact message; what was typed is escaped so that it reads the same in the email
                String emailBody = "الاسم: " + TextUtils.htmlEncode(name.getText().toString()) + "<br>"
                        + "الموضوع: " + TextUtils.htmlEncode(subject.getText().toString()) + "<br>"
                        + "رقم الهاتف: " + TextUtils.htmlEncode(phone.getText().toString()) + "<br>"
                        + "الرساله: " + TextUtils.htmlEncode(message.getText().toString()).replace("\n", "<br>");
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The recipient is read from preferences each time a message is sent.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{Constant.PREFERENCES.getString("EMAIL", "")});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject.getText().toString());
                //Message contents
                emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailBody));
                // The message/rfc822 type asks the chooser for apps that can send email.
                emailIntent.setType("message/rfc822");
                startActivityForResult(Intent.createChooser(emailIntent, "إرسال الإيميل بواسطة:"), 1);
            }
        }
    }
}
