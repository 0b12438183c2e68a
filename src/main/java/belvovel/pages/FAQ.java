/*
 * Shows eleven FAQ question and answer pairs and highlights the entry the user last tapped.
 * onStart opens an analytics session and applies the fonts, and onStop closes that session.
 * handleTouch treats the tapped view's id as the id of a LinearLayout to colour. It clears the
 * previously highlighted one, whose id is read from and saved back through
 * CommonFunctions.getSelectedFAQ and setSelectedFAQ. The views of question 3 all map to one
 * container, and tapping the second part of its answer also opens an external help page.
 */
package belvovel.pages;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import belvovel.helper.CommonFunctions;
import belvovel.helper.R;

public class FAQ extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fonts are applied in onStart rather than here, so they are set again each time the
        // activity becomes visible.
        setContentView(R.layout.new_faq);
    }

    /**
     * Detect device type by the view tag
     *
     * @return The type of the device
     */
    private CommonFunctions.DeviceType detectDevice() {
        try {
            final View detector = findViewById(R.id.detector);

            if (detector.getTag().toString().equals("tablet")) {
                return CommonFunctions.DeviceType.Tablet;
            } else {
                return CommonFunctions.DeviceType.Phone;
            }
        } catch (Exception ex) {
            // pass
        }

        return CommonFunctions.DeviceType.Phone;
    }

    @Override
    public void onStart() {
        super.onStart();

        // This session is paired with the onEndSession call in onStop.
        FlurryAgent.onStartSession(this, CommonFunctions.getFlurryKey());

        setFonts();
    }

    /**
     * Sets all the fonts in the page to the defined font
     */
    private void setFonts() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP-Light.ttf");
        Typeface typeFaceR = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP.ttf");

        // Both arrays hold 11 entries to match question1 to question11 and answer1 to answer11.
        // The loop below indexes answers with questions.length, so the two sizes must stay equal.
        TextView[] questions = new TextView[11];
        TextView[] answers = new TextView[11];

        questions[0] = (TextView)findViewById(R.id.question1);
        questions[1] = (TextView)findViewById(R.id.question2);
        questions[2] = (TextView)findViewById(R.id.question3);
        questions[3] = (TextView)findViewById(R.id.question4);
        questions[4] = (TextView)findViewById(R.id.question5);
        questions[5] = (TextView)findViewById(R.id.question6);
        questions[6] = (TextView)findViewById(R.id.question7);
        questions[7] = (TextView)findViewById(R.id.question8);
        questions[8] = (TextView)findViewById(R.id.question9);
        questions[9] = (TextView)findViewById(R.id.question10);
        questions[10] = (TextView)findViewById(R.id.question11);

        answers[0] = (TextView)findViewById(R.id.answer1);
        answers[1] = (TextView)findViewById(R.id.answer2);
        answers[2] = (TextView)findViewById(R.id.answer3);
        answers[3] = (TextView)findViewById(R.id.answer4);
        answers[4] = (TextView)findViewById(R.id.answer5);
        answers[5] = (TextView)findViewById(R.id.answer6);
        answers[6] = (TextView)findViewById(R.id.answer7);
        answers[7] = (TextView)findViewById(R.id.answer8);
        answers[8] = (TextView)findViewById(R.id.answer9);
        answers[9] = (TextView)findViewById(R.id.answer10);
        answers[10] = (TextView)findViewById(R.id.answer11);

        // A layout missing any of these ids gives a null entry and throws here.
        for (int i = 0; i < questions.length; i++) {
            questions[i].setTypeface(typeFace);
            answers[i].setTypeface(typeFace);
        }

        // The answer to question 3 is split over three text views, and parts 2 and 3 are outside
        // the arrays, so they are set one by one.
        TextView answer3part2 = (TextView)findViewById(R.id.answer3part2);
        TextView answer3part3 = (TextView)findViewById(R.id.answer3part3);

        answer3part2.setTypeface(typeFace);
        answer3part3.setTypeface(typeFace);

        TextView faqTitle = (TextView) findViewById(R.id.faqTitle);
        // The title uses the regular weight, while every other text here uses the light one.
        faqTitle.setTypeface(typeFaceR);
    }

    /**
     * Method to go back to the previous page
     */
    public void fGoBack(View v) {
        // Behaves like the back key, which by default finishes this activity.
        super.onBackPressed();
    }

    /**
     * Handle the clicks on the question
     * @param v The touched question or answer view
     */
    public void handleTouch(View v) {
        // Apart from the question 3 group, the tapped view's own id must be a LinearLayout,
        // because it is cast to one below.
        int id = v.getId();

        // if the select is in the 3rd question, select the main layout
        if (id == R.id.question3 || id == R.id.answer3 ||
            id == R.id.answer3part2 || id == R.id.answer3part3) {
            // Mapping all four question 3 views to container c highlights the whole block, and it
            // lets a repeat tap anywhere in it match the saved selection.
            id = R.id.c;

            // v.getId() is used here because id has already been replaced with the container id.
            if (v.getId() == R.id.answer3part2) {
                CommonFunctions
                        .openWebsite("https://support.google.com/accounts/answer/180744?hl=en",
                                this);
            }
        }

        int previous = CommonFunctions.getSelectedFAQ(this);

        // Tapping the entry that is already selected does nothing, so a selection is never cleared
        // by tapping it again.
        if (id != previous) {
            LinearLayout selectedQuestion = (LinearLayout) findViewById(id);
            selectedQuestion.setBackgroundColor(getResources()
                    .getColor(R.color.selected_question_color));

            // The saved id may not match a LinearLayout in this layout, for example before
            // anything was selected. The null or wrong-type lookup then throws, and the catch
            // skips the reset.
            try {
                LinearLayout previousSelected = (LinearLayout) findViewById(previous);
                previousSelected.setBackgroundColor(getResources()
                        .getColor(R.color.white));
            } catch (Exception ex) {
                // pass
            }

            // Saving the new id lets the next tap find and clear this highlight.
            CommonFunctions.setSelectedFAQ(this, id);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Ends the analytics session opened in onStart.
        FlurryAgent.onEndSession(this);
    }
}
