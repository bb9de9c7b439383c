/*
 * Submits the feedback form three times with fields left empty, checking that each click refuses
 * the first empty field. It then submits once with the service unreachable and once with it
 * reachable. The form stays open on failure, and on success it closes and the service records the
 * message.
 */
package com.quavevan.SyneRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.SyneRio.free.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends AppTest {
	@Test
	public void feedbackRefusesEachEmptyFieldThenSends() throws Exception {
		Feedback screen = start(Feedback.class, intent(Feedback.class));
		int[] fields = { R.id.editName, R.id.editSubject, R.id.editMessage };
		String[] refusals = { "Please enter your name.", "Please enter subject.", "Please enter message." };
		// Each pass fills the field just refused, so the next click moves on to the next field.
		for (int i = 0; i < fields.length; i++) {
			screen.findViewById(R.id.imgSubmit).performClick();
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			((EditText) screen.findViewById(fields[i])).setText("Field " + i);
		}
		serviceUnreachable();
		screen.findViewById(R.id.imgSubmit).performClick();
		settle();
		assertEquals(screen.getString(R.string.timeOut), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		reachServiceAgain();
		int sent = service.mails.size();
		screen.findViewById(R.id.imgSubmit).performClick();
		settle();
		assertEquals(screen.getString(R.string.feedbackSuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertEquals("Field 2", service.mails.get(sent).get("message"));
	}
}
