package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * Writes a message to one player: the text is typed in Game.textInput and sent as a private
 * message. Left sends, the centre key edits, right goes back.
 */
public final class MailScreen extends GameScreen {

	private static final int SEND = 0;

	private static final int BACK = 1;

	private static final int EDIT = 2;

	/** Id under which the text input reports the typed text. */
	private static final int TEXT_DONE = 100;

	private static MailScreen instance;

	private BaseScreen returnScreen;

	private int recipientId;

	private String recipientName;

	private String text = "";

	public static MailScreen getInstance() {
		if (instance == null) {
			instance = new MailScreen();
		}
		return instance;
	}

	/**
	 * Opens the composer for the player with this id and asks for the text at once. Coming from the
	 * friend list, back leads to where the list was opened from.
	 */
	public static void writeTo(int id) {
		MailScreen mail = getInstance();
		Game.hideLoading();
		mail.recipientId = id;
		Npc friend = ProfileScreen.findRow(id);
		mail.recipientName = friend != null ? friend.name : String.valueOf(id);
		mail.text = "";
		if (Game.currentScreen == FriendListScreen.getInstance()) {
			mail.returnScreen = FriendListScreen.getInstance().parentScreen;
		} else if (Game.currentScreen != mail) {
			mail.returnScreen = Game.currentScreen;
		}
		mail.show();
		Game.textInput.open(Strings.mailPrompt, TEXT_DONE, 0);
	}

	public final void show() {
		leftCommand = new MenuItem(Strings.sendLabel, SEND);
		centerCommand = new MenuItem(Strings.writeLabel, EDIT);
		rightCommand = new MenuItem(Strings.backLabel, BACK);
		Game.scroller.active = false;
		HeaderBar.getInstance().setText(Strings.mailTitle + this.recipientName, Game.screenWidth - 40,
				Game.screenHeight - Game.bottomBarHeight - 10, 1);
		HeaderBar.getInstance().top = 10;
		super.show();
	}

	public final void onCommand(int id) {
		switch (id) {
			case TEXT_DONE:
				this.text = Game.textInput.getText();
				break;
			case EDIT:
				Game.textInput.open(Strings.mailPrompt, TEXT_DONE, 0);
				break;
			case SEND:
				if (this.text == null || this.text.trim().length() == 0) {
					Game.textInput.open(Strings.mailPrompt, TEXT_DONE, 0);
					return;
				}
				Network.getInstance().sendChat(this.recipientId, this.text);
				this.text = "";
				leave();
				Game.showMessage(Strings.mailSentMessage);
				break;
			case BACK:
				leave();
				break;
		}
	}

	private void leave() {
		returningTo = this.returnScreen;
		if (this.returnScreen == null) {
			CityMapScreen.getInstance().show();
		} else {
			this.returnScreen.show();
		}
	}

	public final void update() {
		if (this.returnScreen != null) {
			this.returnScreen.update();
		}
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		GameScreen.paintBackground(g);
		HeaderBar header = HeaderBar.getInstance();
		header.paint(g);
		int y = header.top + HeaderBar.titleHeight + BaseScreen.padding;
		Vector lines = wrap(this.text, header.width - 20);
		for (int i = 0; i < lines.size(); i++) {
			Game.font.drawString(g, (String) lines.elementAt(i), 30, y, Graphics.TOP | Graphics.LEFT);
			y += Game.font.height();
		}
		super.paint(g);
	}

	/** Splits text at spaces into lines no wider than width (a longer word gets a line of its own). */
	private static Vector wrap(String text, int width) {
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			if (line.length() > 0 && Game.font.stringWidth(line.toString() + " " + word) > width) {
				lines.addElement(line.toString());
				line = new StringBuffer();
			}
			if (line.length() > 0) {
				line.append(' ');
			}
			line.append(word);
			start = end + 1;
		}
		if (line.length() > 0) {
			lines.addElement(line.toString());
		}
		return lines;
	}
}
