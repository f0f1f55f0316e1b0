/*
 * Decodes game messages by command byte and applies each to the battle scene, field view, local
 * player or list screens. Each case reads its fields in the order they appear on the wire, so
 * adding or moving a read desynchronises every later field of that message. register installs the
 * single INSTANCE as the network controller's game handler, and any command not listed here is
 * passed to fallbackHandler. Every exception, including a short read, is caught and printed,
 * leaving whatever the case had already applied.
 */
package unnamed;

import java.util.Vector;

import main.Game;
import main.GameMidlet;

public final class GameNetHandler extends MessageHandlerBase implements MessageHandler {

	// Battle scene that receives the game messages
	public static BattleScene gameState;

	public static GameNetHandler INSTANCE = new GameNetHandler();
	/**
	 * Must be set before an unlisted command arrives; if it is null, the call throws and the catch
	 * below only prints it.
	 */
	public MessageHandler fallbackHandler;

	public static void register() {
		NetworkController.getInstance().gameHandler = INSTANCE;
	}

	@Override
	public final void handlePacket(Message msg) {
		try {
			switch (msg.command) {
				case 61: {
					// The sub-byte picks a screen; unknown sub-bytes return before the done
					// message and update request.
					switch (msg.reader().readByte()) {
						case 7: {
							HistoryScreen.show();
							break;
						}
						case 3: {
							InfoScreen.show();
							break;
						}
						case 1: {
							SelectionScreen.show(1);
							break;
						}
						case 5: {
							SelectionScreen.show(0);
							break;
						}
						default:
							return;
					}
					Game.showMessage(Strings.doneText);
					NetClient.getInstance().requestUpdate();
					return;
				}

				case 11: {
					byte side = msg.reader().readByte();
					byte role = msg.reader().readByte();
					int value = msg.reader().readInt();
					// The slot is cleared only when side and role pass matchesPlayer. The dialog
					// shows only if the removed id is the local player.
					if (BattleScene.matchesPlayer(side, role)) {
						BattleScene.clearSlot(value);
						if (value == GameMidlet.player.id) {
							Game.showMessage(Strings.removedText, new DialogCloseAction());
						}
					}
					return;
				}

				case 52: {
					// Two leading bytes are read only to move past them.
					msg.reader().readByte();
					msg.reader().readByte();
					int value = msg.reader().readInt();
					int val = msg.reader().readInt();
					String speech = msg.reader().readUTF();
					Npc npc = BattleScene.findSlot(value);
					// A zero change or an unknown slot skips the value update, speech and damage
					// display together.
					if (val != 0 && npc != null) {
						npc.setValue(npc.getValue() + val);
						// Keeps the local player's value equal to its battle slot's new total.
						if (GameMidlet.player.id == value) {
							GameMidlet.player.setValue(npc.getValue());
						}
						BattleScene.addSpeech(value, speech);
						BattleScene.showDamage(value, val);
					}

					return;
				}

				// The loading indicator is hidden only when this selection belongs to the local
				// player.
				case 16: {
					int value = msg.reader().readInt();
					boolean status = msg.reader().readBoolean();
					if (value == GameMidlet.player.id) {
						Game.hideLoading();
					}
					BattleScene.setSlotSelected(value, status);
					break;
				}

				case 6: {
					Vector records = new Vector();
					// Records are read until the message is empty, four bytes each; a message
					// ending mid-record throws and no records are shown.
					while (msg.reader().available() > 0) {
						ByteRecord record = new ByteRecord();
						record.first = msg.reader().readByte();
						record.second = msg.reader().readByte();
						// This byte is skipped
						msg.reader().readByte();
						record.third = msg.reader().readByte();
						records.addElement(record);
					}
					RecordScreen.getInstance().setRecords(records);
					RecordScreen.getInstance().show();
					Game.hideLoading();
					break;
				}

				case 7: {
					MemberEntry member;
					Vector all = new Vector();
					byte userFlags = msg.reader().readByte();

					while (msg.reader().available() > 0) {
						member = new MemberEntry();
						member.index = msg.reader().readByte();
						/* Two values packed into one byte */
						int val = msg.reader().readUnsignedByte();
						// Splits one unsigned byte: 90 gives lowNibble 10 and highNibble 5.
						member.lowNibble = (byte) (val % 16);
						member.highNibble = (byte) (val / 16);
						val = msg.reader().readUnsignedByte();
						// Bit 0 sets firstFlag and bit 1 sets secondFlag; higher bits are ignored.
						member.firstFlag = (val & 1) != 0;
						member.secondFlag = (val & 2) != 0;
						member.amount = msg.reader().readInt();
						member.amountText = new StringBuffer(String.valueOf(Game.formatNumber(member.amount))).append(Strings.amountSuffix).toString();
						all.addElement(member);
					}
					MemberListScreen.getInstance().headerFlag = userFlags;
					MemberListScreen.getInstance().setMembers(all);
					MemberListScreen.getInstance().show();
					MemberListScreen.getInstance().refreshLayout();
					Game.hideLoading();
					break;
				}

				case 8: {
					// readyState stays 0 while the battle is built and becomes 1 only after the
					// scene is shown and the view reset.
					Game.readyState = 0;
					byte side = msg.reader().readByte();
					byte bg = msg.reader().readByte();
					int id = msg.reader().readInt();
					int limit = msg.reader().readInt();
					Vector all = new Vector();
					Npc npc;

					while (msg.reader().available() > 0) {
						npc = new Npc();
						npc.id = msg.reader().readInt();
						// id -1 marks an empty slot. Only the id is on the wire for it, so none
						// of the other fields are read.
						if (npc.id != -1) {
							npc.setName(msg.reader().readUTF());
							npc.setValue(msg.reader().readInt());

							byte size = msg.reader().readByte(); // Read size of
							// items
							for (int i = 0; i < size; i++) {
								npc.addItem(new ItemSlot(msg.reader().readShort()));
							}

							int points = msg.reader().readInt(); /* Now do the points */
							npc.setExperience(points);
							npc.visible = msg.reader().readBoolean();

							// The local player copies experience and value from its own entry as
							// it is read.
							if (npc.id == GameMidlet.player.id) {
								GameMidlet.player.setExperience(points);
								GameMidlet.player.setValue(npc.getValue());
							}
							/* Now do the icon for the name */
							npc.iconId = msg.reader().readShort();
						} else {
							npc.setName("");
						}
						all.addElement(npc);
					}

					gameState.startBattle(side, bg, id, limit, all);

					FieldView.getInstance().needsRedraw = true;
					BattleScene.paused = false;

					// Runs after startBattle, so the entry with this id is forced visible
					// whatever visible flag was sent.
					int size = all.size();
					for (int i = 0; i < size; i++) {
						npc = (Npc) all.elementAt(i);
						if (npc.id == id) {
							npc.visible = true;
						}
						if (npc.id == GameMidlet.player.id) {
							GameMidlet.player.setValue(npc.getValue());
						}
					}

					// The stage loaded depends on the member list's variant: 0 loads 60, anything
					// else 61.
					if (MemberListScreen.variant == 0) {
						BattleScene.loadStage(60);
					} else {
						BattleScene.loadStage(61);
					}
					gameState.show();

					FieldView.getInstance();
					FieldView.resetView();
					Game.hideLoading();
					Game.readyState = 1;

					break;
				}

				case 9: {
					byte side = msg.reader().readByte();
					byte role = msg.reader().readByte();
					int i = msg.reader().readInt();
					String newMessage = msg.reader().readUTF();
					if (BattleScene.matchesPlayer(side, role)) {
						BattleScene.addSpeech(i, newMessage);
					}
					break;
				}

				case 14:
					int removedId = msg.reader().readInt();
					int currentId = msg.reader().readInt();

					// The game over banner is shown only when the scene is finished and exactly
					// two slots remain.
					if (BattleScene.finished && BattleScene.slotCount == 2) {
						gameState.showBanner(Strings.gameOverText);
					}
					FieldView.getInstance().needsRedraw = true;
					// The removed slot is cleared before the turn moves to currentId.
					BattleScene.clearSlot(removedId);
					BattleScene.setCurrentPlayer(currentId);
					break;

				case 19:
					byte side = msg.reader().readByte();
					byte role = msg.reader().readByte();
					int s = msg.reader().readInt();
					if (BattleScene.matchesPlayer(side, role)) {
						BattleScene.setTurn(s);
					}
					break;

				// A single slot is filled; the entry starts on frame 0 and hidden.
				case 12:
					Npc npc;
					npc = new Npc();
					byte slotId = msg.reader().readByte();
					npc.id = msg.reader().readInt();
					npc.setName(msg.reader().readUTF());
					npc.setValue(msg.reader().readInt());

					byte size = msg.reader().readByte(); // Read size of items
					for (int i = 0; i < size; i++) {
						npc.addItem(new ItemSlot(msg.reader().readShort()));
					}

					npc.frame = 0;
					npc.setExperience(msg.reader().readInt());
					npc.iconId = msg.reader().readShort();
					npc.visible = false;

					FieldView.getInstance().needsRedraw = true;
					npc.visible = false;

					BattleScene.setSlot(slotId, npc);
					break;

				default:
					fallbackHandler.handlePacket(msg);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
