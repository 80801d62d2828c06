package midaza.truyen.ngontinh.hacbang2;

/**
 * One story of the home screen's list: its number, title, the database file that holds its
 * chapters, that file's id, and the story's id inside that database.
 */
public class MyStory {
    private int intID;
    private String strTitle;
    private String strContent;
    private int intDBFileID;
    private int intStoryID;

    public MyStory(int intID, String strTitle, String strContent, int intDBFileID, int intStoryID) {
        this.intID = intID;
        this.strTitle = strTitle;
        this.strContent = strContent;
        this.intDBFileID = intDBFileID;
        this.intStoryID = intStoryID;
    }

    public int getIntID() {
        return intID;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public String getStrContent() {
        return strContent;
    }

    public int getIntDBFileID() {
        return intDBFileID;
    }

    public int getIntStoryID() {
        return intStoryID;
    }
}
