/*
 * Checks the home screen's story list with no remote tree. The list has 68 rows in numbered order,
 * from "1. Ác Quỷ Khát Máu" to "68. Truy Nã Vị Hôn Thê". Each row has a title, an image loaded by
 * Glide and a background. A click on a row starts StoryActivity, with the story's ids, title and
 * database file in the "storyPackage" bundle.
 */
package midaza.truyen.ngontinh.hacbang2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void noRemoteTree() throws Exception {
        AppHost.useRemoteTree(null);
    }

    @Test
    public void listsEveryStoryInOrderWithItsImage() throws Exception {
        MainActivity activity = AppHost.start();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(68, list.getAdapter().getItemCount());
        for (int position = 0; position < 68; position++) {
            // AppHost.row scrolls to each position and waits for Glide, so every row is bound and
            // its image set before the checks; rows off screen would have no holder.
            RecyclerView.ViewHolder holder = AppHost.row(activity, position);
            String title = ((TextView) holder.itemView.findViewById(R.id.txtItemNodeStory)).getText().toString();
            assertTrue(title, title.startsWith((position + 1) + ". "));
            assertNotNull(title, ((ImageView) holder.itemView.findViewById(R.id.profile_image)).getDrawable());
            assertNotNull(title, holder.itemView.getBackground());
            if (position == 0) {
                assertEquals("1. Ác Quỷ Khát Máu", title);
            }
            if (position == 67) {
                assertEquals("68. Truy Nã Vị Hôn Thê", title);
            }
        }
    }

    @Test
    public void aClickOnARowOpensThatStory() throws Exception {
        MainActivity activity = AppHost.start();
        // Row 2 is the third story: its list id and its id in the database are both 3, and its
        // chapters are in file 1, he_1_1.db.
        AppHost.row(activity, 2).itemView.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryActivity.class.getName(), intent.getComponent().getClassName());
        Bundle story = intent.getBundleExtra("storyPackage");
        assertEquals(3, story.getInt("bundle_main_to_story_storyid"));
        assertEquals("he_1_1.db", story.getString("bundle_main_to_story_storydb"));
        assertEquals("3. Bà Xã Của Tôi Ai Dám Theo Đuổi", story.getString("bundle_main_to_story_storytitle"));
        assertEquals(1, story.getInt("bundle_main_to_story_fileid"));
        assertEquals(3, story.getInt("bundle_main_to_story_storyid_indb"));
    }
}
