/*
 * Runs a multi-seat table screen in two modes: a lobby, where seated players mark themselves ready
 * and the owner starts the match, and a finished or paused mode, where seats sit at fixed screen
 * positions. Almost all state is static and shared, so static helpers reach the live screen
 * through instance, which show sets. startBattle must run first: it fills slots, slotCount and
 * selectedSlot and computes slotOrder, which setSlot, clearSlot, layoutAllSlots and showDamage all
 * read. Each frame, update animates the seats and updateMenu picks the soft-key commands. Menu
 * picks come back through onMenuAction and onCommand, and network requests go out through
 * NetClient.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public abstract class BattleScene extends GameScreen implements ScreenCallback {
  /**
   * Once true, the lobby logic stops: seats are laid out by layoutAllSlots, the camera stops
   * updating and the menu offers retreat instead of start or ready.
   */
  public static boolean finished;
  public static byte playerPoints;
  public static byte bonusPoints;
  public static byte selectedSlot;
  /**
   * Countdown end in epoch milliseconds, compared with System.currentTimeMillis; zero means no
   * countdown is shown.
   */
  public static long timerEndMillis;
  public static long currentMillis;
  /**
   * Frames left before the unready command reappears; set to 100 when the local player readies and
   * decremented once per update.
   */
  public static int cooldown;
  /**
   * Maps each slot index to an index into slotPositions; rebuilt by computeSlotOrder whenever
   * seats change.
   */
  public static int[] slotOrder = new int[4];
  public static int slotWidth;
  public static int slotHeight;
  public static MenuItem idleMenu;
  public static MenuItem refreshMenu;
  public static MenuItem retreatMenu;
  public static MenuItem emptyMenu;
  /**
   * Four fixed screen spots: 0 top centre, 1 left, 2 bottom centre, 3 right; computeSlotOrder
   * always maps the local player's slot to 2.
   */
  public static Move[] slotPositions;
  public static Vector pendingRemovals = new Vector();
  public static Image starIcon;
  public static int slotCount = 4;
  /**
   * Per-slot lobby seat coordinates, read by placeSlots by slot index and emptied before each
   * scene load.
   */
  public static Vector basePositions = new Vector();
  /**
   * Per-slot coordinates read by syncSlotPosition, indexed like slots.
   */
  public static Vector targetPositions = new Vector();
  public static BattleScene instance;
  public static boolean paused;
  public static boolean dialogOpen;
  /**
   * Seat objects, one per slot; an empty seat keeps its Npc with id -1 rather than being removed.
   * The visible flag doubles as the seat's ready flag.
   */
  public static Vector slots;
  /**
   * Owner of the table: gets the owner icon, the start command and the invite and remove menu
   * entries.
   */
  private static int currentPlayerId;
  private static int roundNumber;
  public static int pendingAction;
  public int retryDelay = 10;
  public int phase;
  public int zoom;
  /**
   * Player whose countdown is shown and who alone gets the retreat command after the match; -1 for
   * nobody.
   */
  public int activePlayerId = -1;
  private static Image[] slotIcons;
  private static MenuItem waitMenu;
  private static MenuItem startMenu;
  /**
   * Screen-wide bubble used by showFloatingText for id -1; update drops it once it reports done.
   */
  private static SpeechBubble floatingMessage;

  /**
   * main.Game.reset runs before instance is set, and instance is set before super.show, so static
   * helpers called while showing already reach this screen.
   */
  public final void show() {
    main.Game.reset();
    instance = this;
    super.show();
  }

  /**
   * Layout is computed first. Each MenuItem id here is the case onCommand handles, for example 2
   * for start and 5 for ready, while id 6 does nothing there.
   */
  public BattleScene() {
    updateLayout();
    idleMenu = new MenuItem(Strings.menuLabel, 0);
    new MenuItem(Strings.resetCommand, 1);
    startMenu = new MenuItem(Strings.startCommand, 2);
    refreshMenu = new MenuItem(Strings.refreshCommand, 3);
    retreatMenu = new MenuItem(Strings.exitCommand, 4);
    waitMenu = new MenuItem(Strings.readyCommand, 5);
    emptyMenu = new MenuItem(Strings.emptyCommand, 6);
  }

  /**
   * Picks seat size by screen: under 200 pixels wide 26 by 32, otherwise 54 by 72, and a scale of
   * 2 overrides both with 144 by 194. slotPositions is rebuilt from current screen metrics, so
   * this must run again after the screen changes.
   */
  public void updateLayout() {
    if (main.Game.screenWidth < 200) {
      slotWidth = 26;
      slotHeight = 32;
    } else {
      slotWidth = 54;
      slotHeight = 72;
    }

    if (BaseScreen.scale == 2) {
      slotWidth = 144;
      slotHeight = 194;
    }

    slotPositions =
        new Move[] {
          new Move(
              main.Game.centerX,
              20 + 23 * BaseScreen.scale,
              2),
          new Move(
              13 * BaseScreen.scale, main.Game.bottom - 20, 0),
          new Move(
              main.Game.centerX,
              main.Game.screenHeight - 28,
              2),
          new Move(
              main.Game.screenWidth - 13 * BaseScreen.scale,
              main.Game.bottom - 20,
              1)
        };
    centerCamera();
    // In finished or paused mode seats sit on slotPositions, so they are moved onto the rebuilt
    // spots.
    if (finished || paused) {
      layoutAllSlots();
    }
    // The cached background is dropped and rebuilt only once a screen instance and its frame
    // exist.
    background = null;
    if (instance != null && frame != null) {
      buildBackground();
    }
  }

  /**
   * Clears queued removals, reseats everyone at lobby positions, recentres the camera and reloads
   * images.
   */
  private static void resetBattle() {
    pendingRemovals.removeAllElements();
    placeSlots();
    centerCamera();
    main.Game.images = ImageLoader.load();
  }

  /**
   * The centre command stays hidden only until the next update, which sets it back to idleMenu.
   */
  public final void showBanner(String msg) {
    centerCommand = null;
    main.Game.showMessage(msg, 50);
  }

  /**
   * Leaves only the empty command on the left; updateMessage replaces it on its next run unless
   * the local player owns the table.
   */
  public static void resetMenus() {
    instance.leftCommand = emptyMenu;
    instance.rightCommand = null;
  }

  protected void onExit() {}

  /** Leaves the table: no player is on turn any more and the screen is hidden. */
  public final void leave() {
    activePlayerId = -1;
    onHide();
  }

  /**
   * Reached from the start command. Start needs at least one other occupied seat and every such
   * seat ready; otherwise a message is shown and nothing is sent. Example: seats owner, ready, not
   * ready, empty give readyCount 1 and notReadyCount 1, so start is refused.
   */
  private static void requestStart() {
    if (finished) {
      return;
    }
    int readyCount = 0;
    int notReadyCount = 0;
    for (int i = 0; i < slotCount; i++) {
      Npc npc = (Npc) slots.elementAt(i);
      if (npc.id != GameMidlet.player.id && npc.id != -1) {
        if (npc.visible) {
          readyCount++;
        } else {
          notReadyCount++;
        }
      }
    }
    if (readyCount == 0 || notReadyCount > 0) {
      main.Game.showMessage(Strings.notAllReadyMessage);
      return;
    }
    // The tutorial keeps its dialogs open and only blanks the soft keys; other scenes close every
    // dialog.
    if (!(instance instanceof TutorialScene)) {
      main.Game.closeAll();
    } else {
      instance.leftCommand = emptyMenu;
      instance.rightCommand = null;
    }
    buildBackground();
    NetClient conn = NetClient.getInstance();
    // Sends code 20; a send failure is ignored and the connection is closed either way.
    try {
      conn.sendByte((byte) 20);
    } catch (IOException ex) {
    }
    conn.close();
  }

  /**
   * Handles picks from the menus this screen opens: 1 to 5 come from the main command menu, 10 to
   * 12 from the invite submenu.
   */
  public final void onMenuAction(int actionId) {
    switch (actionId) {
      case 1: {
        Vector items = new Vector();
        MenuItem byIdItem = new MenuItem(Strings.inviteByIdItem, 10);
        MenuItem presetItem = new MenuItem(Strings.presetItem, 11);
        MenuItem byNameItem = new MenuItem(Strings.inviteByName, 12);
        items.addElement(byIdItem);
        // The preset entry is offered only on map 61.
        if (World.mapId == 61) {
          items.addElement(presetItem);
        }
        items.addElement(byNameItem);
        main.Game.menu.open(items, 0);
        break;
      }
      case 2: {
        showRemoveMenu();
        break;
      }
      case 3: {
        showViewMenu();
        break;
      }
      case 4: {
        SceneManager.instance().show(instance);
        break;
      }
      case 5: {
        Action logoutCallback = new LogoutAction(this);
        // Leaving after a finished match, outside pause and dialogs, asks for confirmation first;
        // in every other state the logout runs at once.
        if (finished && !paused && !dialogOpen) {
          main.Game.confirm(Strings.leaveConfirmMessage, logoutCallback);
        } else {
          logoutCallback.execute();
        }
        break;
      }
      case 10: {
        // Id 100 is the onCommand case that reads this input as a number.
        main.Game.textInput.open(Strings.enterIdPrompt, 100, 1);
        break;
      }
      case 11: {
        showSpawnMenu();
        break;
      }
      case 12: {
        main.Game.textInput.open(Strings.inviteByName, 101, 3);
        break;
      }
    }
  }

  protected void resetState() {
    currentMillis = 0L;
    timerEndMillis = 0L;
    finished = false;
    paused = false;
    dialogOpen = false;
  }

  /**
   * Centres the camera on the map in world pixels. Example: a 20-tile-wide map of 16-pixel tiles
   * at scale 1 on a 240-pixel screen gives x = (320 - 240) / 2 = 40; a map smaller than the screen
   * gives a negative offset.
   */
  public static void centerCamera() {
    Camera.instance().y =
        Camera.instance().targetY =
            (World.height * World.tileSize * BaseScreen.scale - main.Game.screenHeight) / 2;
    Camera.instance().x =
        Camera.instance().targetX =
            (World.width * World.tileSize * BaseScreen.scale - main.Game.screenWidth) / 2;
  }

  /**
   * basePositions and targetPositions are emptied before main.Game.scene.load, and placeSlots and
   * syncSlotPosition then read them by slot index, so after the load each must hold at least
   * slotCount entries.
   */
  public static void setTurn(int turnNumber) {
    basePositions.removeAllElements();
    targetPositions.removeAllElements();
    main.Game.scene.load(turnNumber + 1);
    centerCamera();
    placeSlots();
    // Only the local player's seat is snapped to its target position; the others stay on their
    // base positions.
    syncSlotPosition(GameMidlet.player.id);
  }

  /** Loads table map 60 or 61 (cmd 8) and seats everyone on it, as setTurn does for a turn. */
  public static void loadStage(int stage) {
    basePositions.removeAllElements();
    targetPositions.removeAllElements();
    main.Game.scene.load(stage + 1);
    centerCamera();
    placeSlots();
    syncSlotPosition(GameMidlet.player.id);
  }

  /**
   * slotOrder is recomputed before positioning because layoutAllSlots reads it.
   */
  public static void setSlot(int slotIndex, Npc npc) {
    slots.setElementAt(npc, slotIndex);
    computeSlotOrder();
    if (!finished && !paused) {
      placeSlots();
      syncSlotPosition(npc.id);
    } else {
      layoutAllSlots();
    }
  }

  /**
   * Does nothing when no seat has this id.
   */
  private static void syncSlotPosition(int id) {
    Sprite s = findSlot(id);
    if (s != null) {
      int idx = indexOfSlot(id);
      Move pos = (Move) targetPositions.elementAt(idx);
      s.x = pos.x;
      s.y = pos.y;
    }
  }

  public void refreshLayout() {
    placeSlots();
    centerCamera();
    buildBackground();
  }

  /**
   * Lobby placement: each seat goes to its base position; the owner and ready seats are raised by
   * 8 pixels and switched to state 2 only when in state 0. Even slots face 0, odd slots face left.
   */
  private static void placeSlots() {
    for (int i = 0; i < slotCount; i++) {
      Npc npc = (Npc) slots.elementAt(i);
      Move pos = (Move) basePositions.elementAt(i);
      npc.setPosition(pos.x, pos.y);
      boolean active = true;
      if (npc.id != currentPlayerId && !npc.visible) {
        active = false;
      }
      if (active && npc.actionState == 0) {
        npc.drawOffsetY = -8;
        npc.setState((byte) 2);
      }
      if (i % 2 == 0) {
        npc.homeFacing = 0;
        npc.facing = 0;
      } else {
        npc.facing = npc.homeFacing = Sprite.FACING_LEFT;
      }
    }
  }

  /**
   * Per-frame step: counts cooldown down, restores the idle centre command and moves the camera
   * only while the match is not finished.
   */
  public void update() {
    if (cooldown > 0) {
      cooldown--;
    }
    centerCommand = idleMenu;
    if (!finished) {
      Camera.instance().update();
    }
    for (int i = 0; i < slotCount; i++) {
      Npc npc = (Npc) slots.elementAt(i);
      if (npc.id == -1) {
        continue;
      }
      npc.updateMovement();
      // After the match or while paused, seats still move but keep their states.
      if (finished || paused) {
        continue;
      }
      // Owner and ready seats that are idle or already raised stay raised in state 2; all others
      // drop to offset 0 and leave state 2 for 0, while any other state is kept.
      if ((npc.id == currentPlayerId || npc.visible)
          && (npc.actionState == 0 || npc.actionState == 2)) {
        npc.setState((byte) 2);
        npc.drawOffsetY = -8;
      } else {
        npc.drawOffsetY = 0;
        if (npc.actionState == 2) {
          npc.setState((byte) 0);
        }
      }
    }
    if (floatingMessage != null) {
      if (floatingMessage.isDone()) {
        floatingMessage = null;
      }
    }
  }

  /**
   * After the match: retreat only for activePlayerId, no right command, and the countdown is
   * cleared once the clock passes its end.
   */
  public final void updateMenu() {
    if (!finished) {
      updateMessage();
    } else {
      if (activePlayerId == GameMidlet.player.id) {
        super.leftCommand = retreatMenu;
      } else {
        super.leftCommand = null;
      }
      super.rightCommand = null;
      centerCommand = idleMenu;
      if (timerEndMillis != 0L) {
        // currentMillis is refreshed only here, so the countdown in paintSlotInfo advances only
        // while finished and a timer is set.
        currentMillis = System.currentTimeMillis();
        if (currentMillis > timerEndMillis) {
          timerEndMillis = 0L;
        }
      }
    }
  }

  /**
   * Lobby commands: the owner gets start, everyone else ready or unready; an empty seat counts as
   * not ready.
   */
  public final void updateMessage() {
    if (currentPlayerId == GameMidlet.player.id) {
      if (super.leftCommand != emptyMenu) {
        super.leftCommand = startMenu;
        startMenu.label = Strings.startCommand;
      }
      // True only when every slot is filled and every other player is ready.
      boolean allReady = true;
      for (int i = 0; i < slotCount; i++) {
        Npc npc = (Npc) slots.elementAt(i);
        if (npc.id == -1) {
          allReady = false;
        } else if (npc.id != GameMidlet.player.id && npc.visible == false) {
          allReady = false;
        }
      }
      // blink the start label once everyone is ready
      if (allReady && main.Game.tick % 10 > 7) {
        startMenu.label = "";
      }
    } else if (!paused) {
      // A non-owner gets the ready command; while paused the commands are left as they are.
      super.leftCommand = waitMenu;
      waitMenu.label = Strings.readyCommand;
      for (int i = 0; i < slotCount; i++) {
        Npc npc = (Npc) slots.elementAt(i);
        if (npc.id != GameMidlet.player.id) {
          continue;
        }
        if (!npc.visible) {
          // Ticks 8 and 9 of every 10 blank the ready label, so it blinks until the player
          // readies.
          if (main.Game.tick % 10 > 7) {
            waitMenu.label = "";
          }
        } else {
          waitMenu.label = Strings.unreadyCommand;
          // After readying, the unready command stays hidden until cooldown reaches zero, about
          // 100 updates.
          if (cooldown == 0) {
            super.leftCommand = waitMenu;
          } else {
            super.leftCommand = null;
          }
        }
      }
    }
  }

  public final void onKeyAction(int key) {
    // The dispatcher sees the key before the base screen handles it.
    KeyDispatcher.getInstance().dispatch(key, this);
    super.onKeyAction(key);
  }

  public void paint(Graphics g) {
    // The screen-wide bubble is drawn before super.paint, so anything the base screen draws lies
    // over it.
    if (floatingMessage != null) {
      floatingMessage.draw(g);
    }
    super.paint(g);
    World.paintEffects(g);
  }

  public void paintSlots(Graphics g) {
    // In lobby mode seat coordinates are scaled by BaseScreen.scale; finished or paused seats
    // already hold screen coordinates, so the factor is 1. Example: scale 2 and y 100 put the icon
    // at (100 - 50) * 2 - 10 * 1 = 90.
    int offset = BaseScreen.scale;
    if (finished || paused) {
      offset = 1;
    }
    for (int i = 0; i < slotCount; i++) {
      Npc npc = (Npc) slots.elementAt(i);
      if (npc.id == -1) {
        continue;
      }
      npc.drawAt(g, npc.x * offset, npc.y * offset);
      npc.drawLabel(g, npc.x * offset, npc.y * offset);
      paintSlotIcon(g, npc.x * offset, (npc.y - 50) * offset - 10 * (offset - 1), npc);
    }
  }

  /**
   * Draws the speech bubble of each occupied seat at the bubble's own position.
   */
  public static void paintPopups(Graphics g) {
    for (int i = 0; i < slots.size(); i++) {
      Npc npc = (Npc) slots.elementAt(i);
      if (npc.id == -1) {
        continue;
      }
      if (npc.speech != null) {
        npc.speech.draw(g);
      }
    }
  }

  public void paintOverlay(Graphics g) {
    main.Game.paintBackdrop(g);
    g.setClip(0, 0, main.Game.screenWidth, main.Game.screenHeight + main.Game.bottomBarHeight);
    // Finished or paused draws the cached background; otherwise the area including the bottom bar
    // is cleared to black and the graphics are translated by the camera before the map is drawn,
    // so paintStats works in world coordinates.
    if (finished || paused) {
      paintBackground(g);
    } else {
      main.Game.paintBackdrop(g);
      g.setClip(0, 0, main.Game.screenWidth, main.Game.screenHeight + main.Game.bottomBarHeight);
      g.setColor(0);
      g.fillRect(0, 0, main.Game.screenWidth, main.Game.screenHeight + main.Game.bottomBarHeight);
      g.translate(-Camera.instance().x, -Camera.instance().y);
      main.Game.scene.paint(g);
      // Stats are skipped on screens 150 pixels wide or less.
      if (main.Game.screenWidth > 150) {
        paintStats(g);
      }
    }
  }

  /**
   * Adds the camera offset to screen positions because paintOverlay leaves the graphics translated
   * by it.
   */
  public static void paintStats(Graphics g) {
    main.Game.font.drawString(
        g,
        Strings.pointsLabel,
        Camera.instance().x + main.Game.centerX,
        Camera.instance().y + main.Game.bottom - 20,
        2);
    main.Game.font.drawString(
        g,
        "P: " + playerPoints + " - B: " + bonusPoints,
        Camera.instance().x + main.Game.centerX,
        Camera.instance().y + main.Game.bottom - 8,
        2);
    main.Game.smallFont.drawString(
        g,
        roundNumber + Strings.roundSuffix,
        Camera.instance().x + main.Game.centerX,
        Camera.instance().y + main.Game.bottom + 5,
        2);
    paintPopups(g);
  }

  /**
   * Anchor 3 centres the icon on the point (Graphics.HCENTER | Graphics.VCENTER). The owner icon
   * wins over the ready icon, and nothing is drawn after the match.
   */
  public static void paintSlotIcon(Graphics g, int x, int y, Npc npc) {
    if (finished) {
      return;
    }
    if (npc.id == currentPlayerId) {
      g.drawImage(slotIcons[1], x, y, 3);
    } else if (npc.visible) {
      g.drawImage(slotIcons[0], x, y, 3);
    }
  }

  /**
   * The local player's countdown, icon, name and label go at the bottom of the screen; every other
   * seat's go at the top.
   */
  public final void paintSlotInfo(Graphics g) {
    for (int i = 0; i < slotCount; i++) {
      Npc npc = (Npc) slots.elementAt(i);
      if (npc.id == -1) {
        continue;
      }
      String timer = "";
      if (npc.id == activePlayerId && timerEndMillis != 0L) {
        // Countdown in whole seconds: with currentMillis 7500 and timerEndMillis 10000, elapsed is
        // -2500 / 1000 = -2, truncated toward zero, and the text shows 2.
        long elapsed = (currentMillis - timerEndMillis) / 1000L;
        timer = timer + -elapsed;
      }
      int nameWidth = main.Game.smallFont.stringWidth(npc.shortName);
      if (GameMidlet.player.id == npc.id) {
        main.Game.boldFont.drawString(
            g,
            timer,
            main.Game.centerX - nameWidth - 3,
            main.Game.screenHeight - 35 - pulseDelay,
            1);
        int offset = 0;
        // With an icon, the name shifts right by 6 * scale and the icon sits left of the centred
        // name.
        if (npc.iconId != -1) {
          offset = 6 * BaseScreen.scale;
          int iconX = main.Game.centerX - main.Game.smallFont.stringWidth(npc.shortName) / 2 - offset;
          IconRegistry.drawIcon(g, npc.iconId, iconX, main.Game.screenHeight - 32 - pulseDelay, 0);
        }
        main.Game.smallFont.drawString(
            g, npc.shortName, main.Game.centerX + offset, main.Game.screenHeight - 35 - pulseDelay, 2);
        main.Game.smallFont.drawString(
            g,
            npc.label,
            main.Game.centerX + nameWidth + 3,
            main.Game.screenHeight - 31 - pulseDelay,
            0);
        if (npc.speech != null) {
          npc.speech.setPosition(main.Game.centerX, main.Game.screenHeight - 35);
          npc.speech.draw(g);
        }
      } else {
        main.Game.boldFont.drawString(g, timer, main.Game.centerX - nameWidth - 3, 2, 1);
        int offset = 0;
        if (npc.iconId != -1) {
          offset = 6 * BaseScreen.scale;
          int iconX = main.Game.centerX - main.Game.smallFont.stringWidth(npc.shortName) / 2 - offset;
          IconRegistry.drawIcon(g, npc.iconId, iconX, 3, 0);
        }
        main.Game.smallFont.drawString(g, npc.shortName, main.Game.centerX + offset, 2, 2);
        main.Game.smallFont.drawString(g, npc.label, main.Game.centerX + nameWidth + 3, 6, 0);
        if (npc.speech != null) {
          npc.speech.setPosition(main.Game.centerX, 4 + npc.speech.height);
          npc.speech.draw(g);
        }
      }
    }
  }

  /**
   * Handles command ids from the constructor's MenuItems plus 100 and 101 from text input and 50.
   */
  public void onCommand(int actionId) {
    switch (actionId) {
      case 0: {
        // Main command menu: invite only for the owner before the match ends, remove for the owner
        // only when more than one seat is occupied, view whenever more than one is, scene and
        // leave always.
        MenuItem inviteItem = new MenuItem(Strings.inviteItem, 1);
        MenuItem removeItem = new MenuItem(Strings.removeLabel, 2);
        int used = 0;
        for (int i = 0; i < slotCount; i++) {
          Npc npc = (Npc) slots.elementAt(i);
          if (npc.id != -1) {
            used++;
          }
        }
        Vector items = new Vector();
        if (currentPlayerId == GameMidlet.player.id && !finished) {
          items.addElement(inviteItem);
          if (used > 1) {
            items.addElement(removeItem);
          }
        }
        if (used > 1) {
          MenuItem viewItem = new MenuItem(Strings.viewItem, 3);
          items.addElement(viewItem);
        }
        MenuItem sceneItem = new MenuItem(Strings.sceneItem, 4);
        MenuItem leaveItem = new MenuItem(Strings.leaveLabel, 5);
        items.addElement(sceneItem);
        items.addElement(leaveItem);
        main.Game.menu.open(items, 0);
        break;
      }
      case 1: {
        resetBattle();
        break;
      }
      case 2: {
        requestStart();
        break;
      }
      case 5: {
        Npc playerSlot = findSlot(GameMidlet.player.id);
        // Toggles ready: the new state is the opposite of the local seat's visible flag, and
        // readying starts the 100-frame cooldown. Ignored while the seat is in state 1.
        if (playerSlot.actionState != 1) {
          boolean ready = !((Npc) slots.elementAt(selectedSlot)).visible;
          if (ready) {
            cooldown = 100;
          }
          resetMenus();
          main.Game.closeAll();
          NetClient.getInstance().sendFlag(ready);
        }
        break;
      }
      case 6: {
        break;
      }
      case 3: {
        instance.refreshLayout();
        break;
      }
      case 4: {
        instance.onExit();
        break;
      }
      // Invite by numeric id: negative ids are ignored, and input that does not parse returns
      // early with the dialog still open.
      case 100: {
        try {
          String input = main.Game.textInput.getText();
          int id = Integer.parseInt(input);
          if (id < 0) {
            return;
          }
          main.Game.closeAll();
          NetClient conn = NetClient.getInstance();
          conn.sendSlot(id);
        } catch (Exception ex) {
          return;
        }
        break;
      }
      case 101: {
        String raw = main.Game.textInput.getText();
        NetClient conn = NetClient.getInstance();
        // Sends the typed name as entered and reports the request as sent.
        conn.sendText(raw);
        main.Game.showMessage(Strings.requestSentMessage);
        break;
      }
      // Back to the lobby: seats reset, match flag cleared, no active player and no pending
      // action.
      case 50: {
        refreshLayout();
        resetBattle();
        finished = false;
        activePlayerId = -1;
        pendingAction = 0;
        break;
      }
    }
  }

  /**
   * One entry for each of the first three presetNames.
   */
  private void showSpawnMenu() {
    Vector cats = new Vector();
    for (int i = 0; i < 3; i++) {
      MenuItem item = new MenuItem(Strings.presetNames[i], new SelectTabAction(i));
      cats.addElement(item);
    }
    main.Game.menu.open(cats, 0);
  }

  /**
   * Lists every other occupied seat; choosing one runs RemovePlayerAction for that seat.
   */
  private void showRemoveMenu() {
    Vector items = new Vector();
    for (int i = 0; i < slotCount; i++) {
      Npc npc = (Npc) slots.elementAt(i);
      if (npc.id != GameMidlet.player.id) {
        if (npc.id != -1) {
          MenuItem item = new MenuItem(npc.shortName, new RemovePlayerAction(npc));
          items.addElement(item);
        }
      }
    }
    main.Game.menu.open(items, 0);
  }

  private static void showViewMenu() {
    Vector items = new Vector();
    for (int i = 0; i < slotCount; i++) {
      Npc npc = (Npc) slots.elementAt(i);
      if (npc.id != GameMidlet.player.id) {
        if (npc.id != -1) {
          MenuItem item = new MenuItem(npc.shortName, new OpenEntryAction(npc));
          items.addElement(item);
        }
      }
    }
    main.Game.menu.open(items, 0);
  }

  /**
   * The departure message is attached before id becomes -1, since showFloatingText finds the seat
   * by id. The Npc stays in slots as an empty seat.
   */
  public static void clearSlot(int id) {
    Npc npc = findSlot(id);
    if (npc != null) {
      showFloatingText(npc.shortName + Strings.leftSuffix, 30, npc.id);
      npc.id = -1;
      npc.setName("");
      npc.setExperience(0);
      npc.visible = false;
    }
    computeSlotOrder();
    if (finished || paused) {
      layoutAllSlots();
    }
  }

  /**
   * The owner's seat is marked ready as well.
   */
  public static void setCurrentPlayer(int id) {
    currentPlayerId = id;
    Npc npc = findSlot(id);
    if (npc != null) {
      npc.visible = true;
    }
  }

  /**
   * Icons load once into static fields and are reused by later matches. The passed vector becomes
   * slots itself and slotCount follows its size. selectedSlot is set to the local player's index,
   * which computeSlotOrder then puts at bottom centre.
   */
  public void startBattle(byte points, byte bonus, int currentPlayer, int round, Vector npcs) {
    if (slotIcons == null) {
      Resources.begin(Strings.battleImagePack);
      slotIcons = new Image[2];
      slotIcons[0] = Resources.load("ready");
      slotIcons[1] = Resources.load("owner");
      starIcon = Resources.load("star");
      Resources.end();
    }
    playerPoints = points;
    bonusPoints = bonus;
    roundNumber = round;
    if (slots != null) {
      slots.removeAllElements();
    }
    slots = npcs;
    slotCount = npcs.size();
    setCurrentPlayer(currentPlayer);
    for (int i = 0; i < slotCount; i++) {
      Npc npc = (Npc) slots.elementAt(i);
      npc.facing = 0;
      npc.setState((byte) 2);
      npc.setFrame(npc.actionState);
      if (npc.id == GameMidlet.player.id) {
        selectedSlot = (byte) i;
        break;
      }
    }
    computeSlotOrder();
    // SlotHelper is set up only for tables of more than two seats.
    if (slotCount > 2) {
      SlotHelper.init();
    }
  }

  /**
   * Marks every seat not ready.
   */
  public static void clearSelections() {
    for (int i = 0; i < slotCount; i++) {
      Npc npc = (Npc) slots.elementAt(i);
      npc.visible = false;
    }
  }

  public static void setTurnAndClear(int round) {
    roundNumber = round;
    clearSelections();
  }

  /**
   * Sets one seat's ready flag and its raised look together: ready raises by 8 pixels in state 2,
   * not ready lowers to 0 in state 0.
   */
  public static void setSlotSelected(int id, boolean selected) {
    Npc npc = findSlot(id);
    if (npc != null) {
      npc.visible = selected;
      if (selected) {
        npc.drawOffsetY = -8;
        npc.setState((byte) 2);
      } else {
        npc.drawOffsetY = 0;
        npc.setState((byte) 0);
      }
    }
  }

  /**
   * Blank or whitespace-only text is dropped; otherwise it is sent and shown over the local
   * player's seat at once.
   */
  public final void onChatText(String msg) {
    if (msg.trim().equals("")) {
      return;
    }
    NetClient conn = NetClient.getInstance();
    conn.sendChat(msg);
    addSpeech(GameMidlet.player.id, msg);
  }

  /**
   * Shows the text for 50 ticks over the seat with this id; nothing happens when no seat has it or
   * the found seat is empty.
   */
  public static void addSpeech(int id, String txt) {
    Npc original = findSlot(id);
    Npc bubbleNpc = new Npc();
    if (original == null) {
      return;
    }
    bubbleNpc.x = original.x;
    bubbleNpc.y = original.y;
    bubbleNpc.id = original.id;
    if (bubbleNpc.id != -1) {
      if (finished && Settings.mode == 0) {
        bubbleNpc.x = main.Game.centerX;
        if (bubbleNpc.id != GameMidlet.player.id) {
          bubbleNpc.y = 30;
        } else {
          bubbleNpc.y = main.Game.screenHeight - 40;
        }
      }
      showFloatingText(txt, 50, bubbleNpc.id);
    }
  }

  /**
   * Zero damage shows nothing. In lobby mode the hint goes to the seat's fixed screen spot through
   * slotOrder; after the match it goes to the seat's current position.
   */
  public static void showDamage(int slotId, int damage) {
    if (damage == 0) {
      return;
    }
    if (finished == false) {
      int idx = indexOfSlot(slotId);
      main.Game.showTargetHint(
          damage, slotPositions[slotOrder[idx]].x, slotPositions[slotOrder[idx]].y);
    } else {
      Sprite sprite = findSlot(slotId);
      main.Game.showTargetHint(damage, sprite.x, sprite.y);
    }
  }

  public static boolean matchesPlayer(byte pts, byte bonus) {
    if (playerPoints == pts && bonusPoints == bonus) {
      return true;
    }
    return false;
  }

  public void refreshSlots(int page, int filter) {
    computeSlotOrder();
  }

  public void onEvent(int action, byte pts, byte bonus, int param) {}

  /**
   * Id -1 targets the screen-wide bubble near the bottom centre; any other id targets the bubble
   * 45 pixels above every seat with that id. An existing bubble is updated in place rather than
   * replaced.
   */
  public static void showFloatingText(String text, int duration, int targetId) {
    if (targetId == -1) {
      if (floatingMessage == null) {
        floatingMessage = new SpeechBubble(duration, text, (byte) 0);
        floatingMessage.setPosition(main.Game.centerX, main.Game.bottom - 20);
      } else {
        floatingMessage.update(duration, text);
      }
    } else {
      for (int i = 0; i < slots.size(); i++) {
        Actor slot = (Actor) slots.elementAt(i);
        if (slot.id != targetId) {
          continue;
        }
        if (slot.speech == null) {
          slot.speech = new SpeechBubble(duration, text, (byte) 0);
          slot.speech.setPosition(slot.x, slot.y - 45);
        } else {
          slot.speech.update(duration, text);
        }
      }
    }
  }

  // Maps each slot to a screen position, starting from the local player's slot.
  private static void computeSlotOrder() {
    // remoteIdx ends as the last occupied seat that is not the local player's; it is used only
    // when exactly two seats are occupied.
    int activeCount = 0;
    int remoteIdx = 0;
    for (int i = 0; i < slotCount; i++) {
      Npc npc = (Npc) slots.elementAt(i);
      if (npc.id != -1) {
        activeCount++;
        if (npc.id != GameMidlet.player.id) {
          remoteIdx = i;
        }
      }
    }
    int[] order = new int[slotCount];
    int nextSlot = 2;
    // Rotation: starting at selectedSlot, seats get positions 2, 3, 0, 1 in turn, wrapping past
    // the end. Example: four slots with selectedSlot 1 give order [1, 2, 3, 0].
    if (activeCount != 2) {
      for (int i = selectedSlot; i < selectedSlot + slotCount; i++) {
        int wrapped = i;
        if (i > slotCount - 1) {
          wrapped = i - slotCount;
        }
        order[wrapped] = nextSlot;
        nextSlot++;
        if (nextSlot >= slotCount) {
          nextSlot = 0;
        }
      }
    } else {
      // With two players they face each other: the local seat at bottom centre and the other at
      // top centre, whatever their slot numbers.
      order[selectedSlot] = 2;
      order[remoteIdx] = 0;
    }
    slotOrder = order;
  }

  /**
   * Linear search; an id of -1 finds the first empty seat.
   */
  public static Npc findSlot(int id) {
    for (int i = 0; i < slotCount; i++) {
      Npc npc = (Npc) slots.elementAt(i);
      if (npc.id == id) {
        return npc;
      }
    }
    return null;
  }

  /**
   * Same search, returning the slot index, or -1 when no seat has the id.
   */
  public static int indexOfSlot(int id) {
    for (int i = 0; i < slotCount; i++) {
      Npc npc = (Npc) slots.elementAt(i);
      if (npc.id == id) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Finished or paused layout: resets the camera and puts each occupied seat, lowered and in state
   * 0, on its slotPositions spot; spots 2 and 3 face left, 0 and 1 face 0.
   */
  public static void layoutAllSlots() {
    Camera.instance().reset();
    for (int i = 0; i < slotCount; i++) {
      Npc npc = (Npc) slots.elementAt(i);
      if (npc.id == -1) {
        continue;
      }
      npc.drawOffsetY = 0;
      npc.setState((byte) 0);
      npc.setFrame(npc.actionState);
      npc.targetX = npc.x = slotPositions[slotOrder[i]].x;
      npc.targetY = npc.y = slotPositions[slotOrder[i]].y;
      if (slotOrder[i] != 2 && slotOrder[i] != 3) {
        npc.homeFacing = 0;
        npc.facing = 0;
      } else {
        npc.facing = npc.homeFacing = Sprite.FACING_LEFT;
      }
    }
  }
}
