/*
 * Orders HttpRequest objects so that higher getPriority values come first.
 */
package cc.quicklogin.http;

import java.util.Comparator;

public class RequestComparator implements Comparator {
    public int comparePriority(HttpRequest h1, HttpRequest h2) {
        // With priorities 5 and 1, the result is 1-5 = -4, so the 5 sorts ahead and
        // PriorityBlockingQueue hands it out first.
        return h2.getPriority() - h1.getPriority();
    }

    @Override
    public int compare(Object o1, Object o2) {
        return comparePriority((HttpRequest)o1, (HttpRequest)o2);
    }
}
