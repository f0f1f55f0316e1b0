/*
 * Singleton shop screen for choosing an item and previewing it on a copy of an NPC. enter builds
 * the cart copy, picks a starting filter, fills items through open and collectItems, lays out the
 * panel and previews the first entry. In cart mode, input moves the selection or cycles the
 * category filter, and both end in refreshSelection, which puts the chosen item on the cart.
 * update eases the static scroll position toward the target, and paintOverlay draws the strip, the
 * cart and the selected item's text. Confirming opens a purchase dialog. applyItem then applies a
 * bought item to the player and the cart.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameMidlet;

public final class ItemListScreen extends GameScreen {

	public static ItemListScreen instance;

	/**
	 * Tab value that collected items must match; modes 3 and 8 also turn off the category filter
	 * and swap the previewed group on the cart.
	 */
	public int mode = 0;

	public Vector items;

	private int originX;

	private int originY;

	private int selected;

	/**
	 * Category of the item last previewed on the cart, or -1 when none, so refreshSelection knows
	 * which slot to take off.
	 */
	private int selectedId = -1;

	/**
	 * Signed countdowns that step toward 0 each update; the sign picks which up/down arrow
	 * (arrowPulse) or left/right arrow (scrollPulse) is drawn highlighted.
	 */
	private int arrowPulse;

	private int scrollPulse;

	private int listWidth;

	private int lineSpacing;

	private int cellWidth;

	/**
	 * Values 10 to 50 in steps of 10 keep only items of that category; any other value, such as
	 * -1, keeps every category.
	 */
	private int filter = 10;

	private int headerHeight;

	private Npc cart;

	private boolean cartMode = false;

	/**
	 * Shared scroll state: targetScroll is selected × cellWidth, scrollPos follows it in update,
	 * and scrollVel carries the leftover sixteenths between frames.
	 */
	private static int targetScroll;

	private static int scrollPos;

	private static int scrollVel;

	private static int scrollDelta;

	private String description = "";

	public static SpriteSheet arrowIcons;

	private int panelWidth;

	private int panelHeight;

	/**
	 * Starts negative so a long description waits 20 paints before it starts to scroll, because
	 * negative values draw at offset 0.
	 */
	private int labelScroll = -20;

	public int cursor = -1;

	public static ItemListScreen getInstance() {
		if (instance == null)
			instance = new ItemListScreen();
		return instance;
	}

	public final void setupCommands() {
		new MenuItem(Strings.cancelLabel, 2);
	}

	public ItemListScreen() {
		setupCommands();
		// Line pitch is the font height plus 4 pixels of gap.
		this.lineSpacing = BaseScreen.fontHeight + 4;
		this.listWidth = Grid.defaultWidth();
		arrowIcons = SpriteSheet.load("arrow", 12, 12);
	}

	public final void open(final int itemListType, final Npc opener) {
		// With selectedId cleared, the next refreshSelection takes nothing off the cart.
		this.selectedId = -1;
		this.mode = itemListType;
		this.items = new Vector();
		// The filter is only forced to -1 here; other modes keep whatever filter is already set.
		if (this.mode == 3 || this.mode == 8)
			this.filter = -1;

		collectItems(this.mode, opener);
		Camera.reset();
	}

	public final void collectItems(final int mode, final Npc npc) {
		Item item;
		for (int i = 0; i < ItemDb.entries.length; i++) {
			// Null entries and entries with kindId -2 are skipped.
			if (ItemDb.entries[i] != null && ((Item) ItemDb.entries[i]).kindId != -2) {

				byte category;
				// A non-negative kindId is an index into ItemDb.entries, and that entry's bodyType
				// is used; a negative kindId uses the item's own bodyType.
				if ((item = (Item) ItemDb.entries[i]).kindId >= 0)
					category = ((ItemType) ItemDb.entries[item.kindId]).bodyType;
				else
					category = item.bodyType;

				// An item is kept when at least one price is positive, its category equals the
				// NPC's hitBonus or is 0 (fits any), its tab equals mode, and either the filter is
				// off or the item's category equals it: with filter 20 only category-20 items
				// pass.
				if (item != null && (item.price[0] > 0 || item.price[1] > 0)
					&& (npc.hitBonus == category || category == 0)
					&& mode == item.tab && item.kindId > -2
					&& (this.filter != 10 && this.filter != 20 && this.filter != 30
					&& this.filter != 40 && this.filter != 50
					|| item.category == this.filter)) {
					this.items.addElement(item);
				}
			}
		}
	}


	/**
	 * valueIndex picks which player value receives newValue: 1 the main value, 2 the alternate.
	 */
	public final void applyItem(final short itemId, final int newValue, final byte valueIndex,
	final String message) {
		// The message is shown first, even if the item turns out to have kindId -2.
		Game.showMessage(message);
		if (valueIndex == 1)
			GameMidlet.player.setValue(newValue);
		else if (valueIndex == 2)
			GameMidlet.player.setAltValue(newValue);

		final Item newItem;
		// Items with kindId -2 change no inventory; only the dialog is cleared.
		if ((newItem = ItemDb.get(itemId)).kindId != -2) {
			final ItemSlot sameType;
			// An existing player slot found by the item's category gets the new id in place;
			// otherwise category -1 with a dropId set goes to setDropId, and anything else is
			// added as a new slot and the list re-sorted.
			if ((sameType = ItemDb.find(newItem.category, GameMidlet.player.items)) != null) {
				sameType.itemId = itemId;
			} else {
				if (newItem.category == -1 && GameMidlet.player.dropId != -1) {
					GameMidlet.player.setDropId(itemId);
					Planner.getInstance().showCity(GameMidlet.player.homeCity);
				} else {
					GameMidlet.player.addItem(new ItemSlot(itemId));
					GameMidlet.player.sortItems();
				}
			}

			GameMidlet.player.setState(11);
			// The same swap-or-add is mirrored on the cart, so the preview matches what was
			// bought.
			if (this.cart != null) {
				final ItemSlot cartItem;
				if ((cartItem = ItemDb.find(newItem.category, this.cart.items)) != null) {
					cartItem.itemId = itemId;
				} else {
					this.cart.addItem(new ItemSlot(itemId));
					this.cart.sortItems();
				}
			}

			if (newItem.category == -1 && GameMidlet.player.dropId == -1) {
				GameMidlet.player.release();
				Planner.getInstance().showCity(GameMidlet.player.homeCity);
			}
		}

		// Runs in every case, closing the purchase dialog.
		Game.activeDialog = null;
	}

	public static void openMenu() {
		Router.getInstance().goTo(9);
	}

	public final void update() {
		// The scene keeps updating behind the shop, in and out of cart mode.
		Game.scene.update();
		if (this.cartMode)
			this.cart.advanceAnimation();

		// 箭头闪动动画效果
		if (this.arrowPulse < 0) {
			this.arrowPulse++;
		} else if (this.arrowPulse > 0) {
			this.arrowPulse--;
		}

		if (this.scrollPulse < 0) { // 闪动偏移
			this.scrollPulse++;
		} else if (this.scrollPulse > 0) {
			this.scrollPulse--;
		}

		if (scrollPos != targetScroll) {
			// 滚动加速度
			scrollDelta = targetScroll - scrollPos << 2;
			scrollVel += scrollDelta;
			// 更新当前滚动位置
			scrollPos += scrollVel >> 4;
			scrollVel &= 15;
		}
	}

	private void scrollBy(final int dir) {
		// Selection is clamped to 0 … size − 1; with an empty list it ends at -1, and
		// refreshSelection then returns early.
		this.selected += dir;
		if (this.selected < 0)
			this.selected = 0;

		if (this.selected >= this.items.size())
			this.selected = this.items.size() - 1;
		Game.scroller.select(this.selected);
		targetScroll = this.selected * this.cellWidth;
		refreshSelection();
		// scrollPulse is set to twice the step, so the arrow for that direction stays lit for two
		// updates.
		this.scrollPulse = dir << 1;
	}

	public final void handleInput() {
		super.handleInput();
		// Outside cart mode the scene is shown and input goes to the player.
		if (!this.cartMode) {
			Game.scene.show();
		}
		if (this.cartMode) {
			if (Game.pointerPressed) {
				// Touch boxes are relative to the panel origin below the header: left and right
				// 40×30 boxes at the strip ends scroll, the two 40×25 boxes above and below the
				// centre change the filter, and the 30×30 centre box fires select.
				if (Game.pointerIn(this.originX + 4, this.originY + this.headerHeight + 40
				* BaseScreen.scale + 30 * BaseScreen.scale / 2 - 13 * BaseScreen.scale, 40
				* BaseScreen.scale, 30 * BaseScreen.scale))
					scrollBy(-1);

				if (Game.pointerIn(this.originX + this.panelWidth - 40 * BaseScreen.scale - 4,
				this.originY + this.headerHeight + 40 * BaseScreen.scale + 30 * BaseScreen.scale / 2
				- 13 * BaseScreen.scale, 40 * BaseScreen.scale, 30 * BaseScreen.scale))
					scrollBy(1);

				if (Game.pointerIn(this.originX + this.panelWidth / 2 - 20 * BaseScreen.scale,
				this.originY + this.headerHeight + 26 * BaseScreen.scale - 13 * BaseScreen.scale, 40
				* BaseScreen.scale, 25 * BaseScreen.scale)) {
					this.arrowPulse = -3;
					changeFilter(-1);
				}

				if (Game.pointerIn(this.originX + this.panelWidth / 2 - 20 * BaseScreen.scale,
				this.originY + this.headerHeight + 75 * BaseScreen.scale + 10 * Game.displayMode - 13
				* BaseScreen.scale + (BaseScreen.scale == 1 ? 8 : 0), 40 * BaseScreen.scale, 25
				* BaseScreen.scale)) {
					changeFilter(1);
					this.arrowPulse = 3;
				}

				if (Game.pointerIn(this.originX + this.panelWidth / 2 - 15 * BaseScreen.scale,
				this.originY + this.headerHeight + 40 * BaseScreen.scale, 30 * BaseScreen.scale, 30
				* BaseScreen.scale))
					super.leftCommand.fire();
			}

			// Only one key is handled per call; left and right take priority over up and down.
			if (Game.isKeyPressed(Game.KEY_LEFT)) {
				scrollBy(-1);
			} else if (Game.isKeyPressed(Game.KEY_RIGHT)) {
				scrollBy(1);
			} else if (Game.isKeyPressed(Game.KEY_UP)) {
				this.arrowPulse = -3;
				changeFilter(-1);
			} else if (Game.isKeyPressed(Game.KEY_DOWN)) {
				changeFilter(1);
				this.arrowPulse = 3;
			}
		} else {
			GameMidlet.player.handleInput();
		}
	}

	private void changeFilter(final int dir) {
		int newFilter;
		// Filters below 30 toggle between 10 and 20 whatever the direction. Filters 30 to 50 step
		// by 10 and wrap: 50 + 1 gives 30 and 30 − 1 gives 50. Filter -1 (modes 3 and 8) matches
		// no case, so nothing changes and nothing is rebuilt.
		if ((newFilter = this.filter) < 30) {
			if (newFilter == 10)
				newFilter = 20;
			else if (newFilter == 20)
				newFilter = 10;

		} else {
			if ((newFilter += dir * 10) < 30)
				newFilter = 50;

			if (newFilter > 50)
				newFilter = 30;
		}

		if (newFilter != this.filter) {
			this.filter = newFilter;
			// The cart stands in for the opener; it copied the opener's hitBonus, so the same
			// items pass the body check.
			open(this.mode, this.cart);
			this.selected = 0;
			targetScroll = this.selected * this.cellWidth;
			// The scroller gets three spare cells past the last item, matching layout.
			Game.scroller.configure(this.originX, this.originY, this.cellWidth, 30,
				(this.items.size() + 3) * this.cellWidth, 30,
				120, 30, this.items.size() + 3);
			Game.scroller.select(this.selected);
			refreshSelection();
		}
	}

	/**
	 * Needs the cart created by enter(opener). In modes 3 and 8 the previously previewed group is removed
	 * from the cart before the new selection is shown.
	 */
	private void refreshSelection() {
		if (this.mode == 3 || this.mode == 8) {
			if (this.selectedId != -1) {
				final ItemSlot previous;
				if ((previous = ItemDb.find(this.selectedId, this.cart.items)) != null)
					this.cart.items.removeElement(previous);
			}
		}

		if (this.selected < 0 || this.selected >= this.items.size())
			return;
		final Item selectedItem = (Item) this.items.elementAt(this.selected);

		// Remembered so the next call can take this category's slot back off the cart in modes 3
		// and 8.
		this.selectedId = selectedItem.category;
		final ItemSlot currentSelected;
		// A cart slot found by this category gets the result id; otherwise replaceItem adds one.
		if ((currentSelected = ItemDb.find(selectedItem.category, this.cart.items)) != null)
			currentSelected.itemId = selectedItem.resultId;
		else
			this.cart.replaceItem(new ItemSlot(selectedItem.resultId));

		this.cart.sortItems();
	}

	public static void openDetails(final Item item) {
		// Both price parts go to the dialog, with confirm and cancel actions built around the
		// item.
		Game.showPurchase(item.price[0], item.price[1], new ItemConfirm(item), new ItemCancel(
			item), null);
	}

	public final void layout() {
		// Base panel is 176×180 scaled, with height capped at the screen height minus pulseDelay.
		this.panelWidth = 176 * BaseScreen.scale;
		this.panelHeight = 180 * BaseScreen.scale;
		if (Game.screenHeight - GameScreen.pulseDelay < this.panelHeight)
			this.panelHeight = Game.screenHeight - GameScreen.pulseDelay;

		if (Game.displayMode == 1) {
			this.panelWidth = 200;
			this.panelHeight += 20;
		}

		// On screens narrower than the panel, the panel takes the full width.
		if (this.panelWidth > Game.screenWidth) {
			this.panelWidth = Game.screenWidth;
			this.panelHeight = Game.screenHeight - GameScreen.pulseDelay;
			this.headerHeight = 10;
			this.lineSpacing = 10;
		}

		this.headerHeight = HeaderBar.titleHeight + 5 * BaseScreen.scale; // 面板区域中
		// 标题区域的底部高度
		this.cellWidth = (this.panelWidth - this.listWidth) / 2 - 15 * BaseScreen.scale; // 物品图标容器宽度
		HeaderBar.getInstance().setText(Strings.windowTitle, this.panelWidth, this.panelHeight,
			1);
		this.originX = Game.centerX - this.panelWidth / 2;
		// Vertical origin centres the header bar's height on the screen.
		this.originY = Game.centerY - HeaderBar.getInstance().height / 2;

		targetScroll = this.selected * this.cellWidth;
		Game.scroller.configure(this.originX, this.originY, this.cellWidth, 30,
			(this.items.size() + 3) * this.cellWidth, 30, 120,
			30, this.items.size() + 3);
	}

	public final void onCommand(final int id) {
		switch (id) {
			// Leaving cart mode puts the city map's build button back as the centre command and
			// returns to the city map.
			case 1: { // 退出选购模式
				this.cartMode = false;
				super.centerCommand = CityMapScreen.getInstance().buildButton;
				super.leftCommand = null;
				super.rightCommand = null;
				Game.scroller.active = false;
				CityMapScreen.getInstance().show();
				break;
			}

			case 0: { // 显示当前选中道具详情面板
				if (this.selected < 0 || this.selected >= this.items.size())
					break;
				// Details are shown for the item this entry produces (resultId), not for the entry
				// itself.
				openDetails(ItemDb.get((short) ((Item) this.items.elementAt(this.selected))
				.resultId));
				break;
			}

			case 2: {
				// Restores the city map commands without leaving the screen.
				super.centerCommand = CityMapScreen.getInstance().buildButton;
				super.rightCommand = null;
				super.leftCommand = null;
				break;
			}
		}
	}

	public final void enter(final Npc opener) {
		// The cart is a fresh NPC holding copies of the opener's item ids, so previews never
		// change the opener's own slots.
		this.cart = new Npc();
		this.cart.items = new Vector();
		this.cart.values[0] = 0;
		this.cart.hitBonus = opener.hitBonus;
		for (int i = 0; i < opener.items.size(); i++) {
			final ItemSlot slot;
			(slot = new ItemSlot()).itemId = ((ItemSlot) opener.items.elementAt(i)).itemId;
			this.cart.addItem(slot);
		}

		this.filter = 10;
		// Modes with remainder 2 modulo 5 (2, 7) start on filter 30; the others start on 10.
		if (this.mode % 5 == 2) {
			this.filter = 30;
		}
		// Order matters: open fills items, which layout needs to size the scroller, and
		// refreshSelection needs the cart built above.
		open(this.mode, opener);
		this.cartMode = true;
		this.selected = 0;
		layout();
		refreshSelection();
		Game.scroller.select(this.selected);
		super.leftCommand = new MenuItem(Strings.selectLabel, 0);
		super.rightCommand = new MenuItem(Strings.cancelLabel, 1);
		super.centerCommand = null;
		// show is skipped when this screen is already current.
		if (Game.currentScreen != instance)
			show();
	}

	public final void paint(final Graphics g) {
		paintOverlay(g);
		super.paint(g);
	}

	public final void paintOverlay(final Graphics g) {
		Game.scene.paintBackground(g);
		Game.scene.paintForeground(g);
		if (this.cartMode) {
			Game.resetClip(g);
			HeaderBar.getInstance().paint(g);
			// The header line shows the player's values 0 and 2 as a price.
			final String statsText = Game.formatPrice(GameMidlet.player.values[0],
				GameMidlet.player.values[2], false);
			g.translate(this.originX, this.originY);
			Game.font.drawString(g, statsText, 5 + BaseScreen.padding + 4, this.headerHeight - 10, 0);
			g.translate(0, this.headerHeight);
			// 物品展示区域
			HeaderBar.drawPanel(this.listWidth / 2 + 4, 40 * BaseScreen.scale, this.panelWidth - (this.listWidth + 8), 30
			* BaseScreen.scale, 6201499, g);

			// 筛选箭头
			if (this.mode == 1 || this.mode == 7
			|| this.mode == 2 || this.mode == 6) {
				arrowIcons.drawFrame(this.arrowPulse < 0 ? 1 : 0, this.panelWidth / 2, 26
				* BaseScreen.scale, 7, 3, g);
				arrowIcons.drawFrame(this.arrowPulse > 0 ? 1 : 0, this.panelWidth / 2, 75
				* BaseScreen.scale + (10 * Game.displayMode), 4, 3, g);
			}

			arrowIcons
				.drawFrame(this.scrollPulse < 0 ? 1 : 0, (this.listWidth / 2 + 4) / 2, 40
				* BaseScreen.scale + 30 * BaseScreen.scale / 2, 2, 3, g);
			arrowIcons.drawFrame(this.scrollPulse > 0 ? 1 : 0, (this.listWidth / 2 + 4) / 2 + (this.panelWidth - (this.listWidth + 8) + (this.listWidth / 2 + 4)),
				40 * BaseScreen.scale + 30 * BaseScreen.scale / 2, 0, 3, g);

			g.setClip(this.listWidth / 2 + 4, 20, this.panelWidth - (this.listWidth + 8),
				130);
			// The strip shifts left by scrollPos, and item i sits at centre + i × cellWidth, so
			// the selected item lands at the centre once scrolling settles.
			g.translate(-scrollPos, 0);
			for (int i = 0; i < this.items.size(); i++) {
				// The selected item is skipped here because the cart preview below shows it.
				if (i != this.selected)
					((Item) this.items.elementAt(i)).paintAt(g, this.panelWidth / 2 + i
						* this.cellWidth, 55 * BaseScreen.scale, 0, 3);
			}

			// Clears the accumulated translation back to absolute zero before the next offset.
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			g.translate(this.originX, this.originY + this.headerHeight); // 物品详细信息展示区域跳转
			g.setClip(5, 0, this.panelWidth - 10, 150 * BaseScreen.scale);
			this.cart.drawAt(g, this.panelWidth / 2, 65 * BaseScreen.scale + (BaseScreen.scale - 1)
			* 5);

			if (this.selected < 0 || this.selected >= this.items.size())
				return;
			final Item selectedItem = (Item) this.items.elementAt(this.selected);
			this.description = "";
			if (selectedItem.category == 20)
				this.description = Strings.categoryLabel20;
			else if (selectedItem.category == 10)
				this.description = Strings.categoryLabel10;

			this.description = new StringBuffer(String.valueOf(this.description)).append(
				ItemDb.describe(selectedItem)).toString();
			// 物品描述
			int desY;
			int scrollLimit;
			int maxWidth;
			int textWidth;
			// A description wider than panelWidth − 10 scrolls one pixel per paint up to textWidth
			// + 15 − maxWidth, then jumps back to -20: text 200 wide in 166 stops at 49.
			if ((textWidth = Game.font.stringWidth(this.description)) > (maxWidth = this.panelWidth - 10)) {
				this.labelScroll++;
				scrollLimit = textWidth + 15 - maxWidth;
				if (this.labelScroll > scrollLimit)
					this.labelScroll = -20;

			}

			final int textOffset = this.labelScroll < 0 ? 0 : this.labelScroll;
			// desY is set inside this call; price and stats lines follow one lineSpacing apart.
			Game.font.drawString(g, this.description, 5 + 4 - textOffset + BaseScreen.padding, desY
				= 75 * BaseScreen.scale + 50 * (BaseScreen.scale - 1) + (Game.displayMode == 1 ? 20 : 0), 0);
			desY += this.lineSpacing; // 道具价格展示
			Game.font.drawString(g, Game.formatPrice(selectedItem.price[0],
				selectedItem.price[1], false), 5 + 4 + BaseScreen.padding, desY, 0);
			desY += this.lineSpacing;
			Game.font.drawString(g, new StringBuffer(String
					.valueOf(Strings.statLabels[0])).append(
					ItemDb.describeStats(selectedItem)).toString(), 5 + 4 + BaseScreen.padding,
				desY, 0);
		}
	}
}
