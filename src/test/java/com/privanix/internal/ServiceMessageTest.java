/*
 * Parses sample JSON through JsonMessageCodec.parseMessage, which takes the full class name as API
 * plus the service's short name, and checks the fields of the resulting message. It then builds
 * entries directly to check isSameAs on partial data.
 */
package com.privanix.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The service's messages as the codec reads them (the app's handlers register their classes when
 * MeetooApplication starts), and the sameness rules the handlers compare them by.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceMessageTest {
    private static final String API = "com.drabevan.deviceservice.api.";

    private static ServiceMessage parse(String className, String json) throws Exception {
        return JsonMessageCodec.parseMessage(API + className, new JSONObject(json));
    }

    @Test
    public void missingKeysAndWholeNumbersStillFillTheMessage() throws Exception {
        // No surveyRevision (an int); the service writes 4.0 as 4.
        SurveyAnswer answer = (SurveyAnswer) parse("DeviceSurveyAnswer", "{surveyId: 's1', answerSequence: 3,"
                + " questionAnswers: [{'@class': '" + API + "DeviceSurveyQuestionNumericAnswer', questionId: 'visits', response: 4},"
                + " {'@class': '" + API + "DeviceSurveyQuestionNumericAnswer', questionId: 'rating'}],"
                + " answerProperties: [{key: 'channel', value: 'app'}]}");
        assertEquals(3, answer.answerSequence);
        assertEquals("channel", answer.answerProperties.get(0).key);
        // Two numeric items go in; getSurveyAnswer keeps only the visits item, whose value reads
        // back as the double 4.0.
        SurveyAnswers held = answer.getSurveyAnswer();
        // The answer without a response carries no value.
        assertEquals(1, held.getAnswers().size());
        assertEquals(4.0, ((NumericItem) held.getAnswers().get(0)).getValue(), 0);

        PollResultChoiceItem choice = (PollResultChoiceItem) parse("DevicePollResultChoiceItem",
                "{choiceId: 2, votePercentage: 50, votePercentageText: '50%'}");
        // compareTo is used rather than equals, because BigDecimal.equals also compares scale, and
        // the parsed 50 may carry a different scale.
        assertEquals(0, new BigDecimal(50).compareTo(choice.votePercentage));
        assertEquals("50%", choice.votePercentageText);
    }

    @Test
    public void entitiesWithoutIdsOrLimitsAreComparedWithoutFailing() {
        // open passes null for the last three arguments, where limited passes 1, 2 and null. With
        // the same id, text and option, isSameAs must tell the two apart on those values alone, in
        // both directions, without a NullPointerException.
        ChoiceEntry open = new ChoiceEntry("q1", "Which topic?", null, null, null);
        ChoiceEntry limited = new ChoiceEntry("q1", "Which topic?", 1, 2, null);
        open.addOption("a", "Budget");
        limited.addOption("a", "Budget");
        // An UnsupportedEntry matches another UnsupportedEntry but not a ChoiceEntry.
        assertFalse(new UnsupportedEntry().isSameAs(limited));
        assertTrue(new UnsupportedEntry().isSameAs(new UnsupportedEntry()));
        assertFalse(open.isSameAs(limited));
        assertFalse(limited.isSameAs(open));
    }
}
