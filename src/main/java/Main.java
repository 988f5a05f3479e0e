/*
 * Fetches page 1 of one user's following feed, logged in through a cookie string, and prints each
 * post; a network failure prints its stack trace instead.
 */
import java.io.IOException;

import org.quarotix.SnapzuAPI.Post;
import org.quarotix.SnapzuAPI.Soup;

public class Main {

    public static void main(String args[]){
        Soup soup = new Soup();

        try {
            Post[] posts = soup.getFollowingFeed("http://snapzu.com/SampleUser", "PHPSESSID=YOUR_PHPSESSID; ctoken=YOUR_CTOKEN; time-zone=-08%3A00; remember_me=YOUR_REMEMBER_ME_TOKEN; lang_read=en; snapzu_member=1; profile=SampleUser", "1");

            for (int i = 0; i < posts.length; i++) {
                // Feed entries with fewer than two child nodes come back as null, which println
                // prints as "null".
                System.out.println(posts[i]);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
