package q.rorbin.badgeview;

public final class R {
    public static final class string {
		public final static int app_name=0x7f070042;
	}
	
}
