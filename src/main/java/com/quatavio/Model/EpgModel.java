package com.quatavio.Model;

/**
 * One EPG listing; title and description are Base64 as the server sends them, start and end are
 * epoch seconds. Listings sort by start time.
 */
public class EpgModel implements Comparable<EpgModel> {
    private String Title;
    private String Start;
    private String End;
    private String Description;

    public EpgModel(String title, String start, String end, String description) {
        Title = title;
        Start = start;
        End = end;
        Description = description;
    }

    public String getTitle() {
        return Title;
    }

    public String getStart() {
        return Start;
    }

    public String getEnd() {
        return End;
    }

    public String getDescription() {
        return Description;
    }

    @Override
    public int compareTo(EpgModel other) {
        return Long.compare(Long.parseLong(Start), Long.parseLong(other.Start));
    }
}
