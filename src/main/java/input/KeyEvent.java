/*
 * Mutable key record; one object can be queued as a press, then a release.
 */
package input;

public final class KeyEvent{

	public final static int STATE_PRESSED =1;
	public final static int STATE_RELEASED=2;
	public final static int STATE_TYPED   =3;

	public int keyCode ;
	public int gameAction ;
	public int state;
	public boolean sent;
}
