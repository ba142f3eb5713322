/*
 * Tests the contact form that Main shows for view 10. Sending must build an email chooser
 * addressed to the EMAIL preference, and an empty field must block the send and mark only the
 * first empty field. fields holds the four inputs in form order, which both tests rely on.
 */
package net.telreren.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import net.telreren.Host;
import net.telreren.Main;
import net.telreren.R;
import net.telreren.constant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {
    private Main main;
    private EditText[] fields;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Constant.PREFERENCES_EDITOR.putString("URL_API", Host.API).putString("EMAIL", "info@example.org").commit();
        main = Robolectric.buildActivity(Main.class).setup().get();
        main.displayView(10);
        // Runs the pending transaction now, so the contact views exist for the lookups below.
        main.getSupportFragmentManager().executePendingTransactions();
        fields = new EditText[]{main.findViewById(R.id.contact_name), main.findViewById(R.id.contact_subject),
                main.findViewById(R.id.contact_phone), main.findViewById(R.id.contact_message)};
    }

    @Test
    public void sendBuildsEmailToStoredAddress() {
        // The message holds a line break, '<' and '&', checking that they reach the body
        // unchanged.
        String[] values = {"سالم", "اقتراح", "0123456", "شكرا لكم\n<3 & سلام"};
        for (int i = 0; i < fields.length; i++)
            fields[i].setText(values[i]);
        main.findViewById(R.id.contact_send).performClick();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"info@example.org"},
                email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("اقتراح", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is four labelled lines in form order: name, subject, phone, message.
        assertEquals("الاسم: سالم\nالموضوع: اقتراح\nرقم الهاتف: 0123456\nالرساله: شكرا لكم\n<3 & سلام",
                email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void onlyFirstEmptyFieldGetsAnError() {
        // Fields before index empty are filled and the rest left blank; e.g. empty = 2 fills name
        // and subject, so only phone may get an error.
        for (int empty = 0; empty < fields.length; empty++) {
            for (int i = 0; i < fields.length; i++) {
                // Errors are cleared first so that one left from the previous round is not
                // counted.
                fields[i].setError(null);
                fields[i].setText(i < empty ? "x" : "");
            }
            main.findViewById(R.id.contact_send).performClick();
            for (int i = 0; i < fields.length; i++)
                assertEquals("empty " + empty + ", field " + i, i == empty, fields[i].getError() != null);
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // After the loop only the message is blank; a single space counts as filled, so the form
        // now sends.
        fields[3].setText(" ");
        main.findViewById(R.id.contact_send).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity() != null);
    }
}
