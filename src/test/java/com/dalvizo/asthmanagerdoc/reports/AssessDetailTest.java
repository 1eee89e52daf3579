/*
 * Opens the CAT and mMRC detail screens with a score and a level, and checks that their visible
 * texts include the expected band and group lines. Both extras are ints, so the intent is built
 * here instead of through Reports.open, which puts only strings.
 */
package com.dalvizo.asthmanagerdoc.reports;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.ui.AssessCatDetailActivity;
import com.dalvizo.asthmanagerdoc.ui.AssessMMRCDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The CAT and mMRC details, by intent with their extras. */
@RunWith(RobolectricTestRunner.class)
public class AssessDetailTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    private static List<String> open(Class<? extends Activity> type, int score, int level) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("intent_assess_score", score);
        intent.putExtra("intent_acute_venture_result_level", level);
        return AppHost.visibleTexts(AppHost.start(intent));
    }

    @Test
    public void catDetailShowsTheBandForAScoreOf25() {
        // A CAT score of 25 falls in the 21-30 band; level 2 is expected to bring the C group
        // line.
        List<String> texts = open(AssessCatDetailActivity.class, 25, 2);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("25", "CAT评分21-30分，疾病对生活有严重影响",
                "重度影响：联合使用长效支气管扩张剂，考虑吸入激素，尽快复诊。", "C组：高风险，症状少")));
    }

    @Test
    public void mmrcDetailShowsTheGradeAndItsBand() {
        // For mMRC the score 3 shows as the grade "3级" and level 3 as the D group.
        List<String> texts = open(AssessMMRCDetailActivity.class, 3, 3);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("3级", "mMRC呼吸困难评分：症状重", "D组：高风险，症状多")));
    }
}
