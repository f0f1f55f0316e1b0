/*
 * Represents a walking, animated character on the city map. It draws its equipped items layered
 * over a marker, then a name label and the base sprite. update runs the timed item sort, the
 * despawn check and queued item swaps, then calls updateMovement, which advances the animation,
 * walks through a queue of Move waypoints and state markers, resolves paired interactions between
 * two NPCs, and applies jump physics. handleInput moves it from the Game key arrays instead.
 * updateMovement steers it from its queue unless it is GameMidlet.player with actionState 0.
 * setState, tryBurrow and openDoor switch the tile states 2, 13 and 4 while editing World.tiles.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameMidlet;

public final class Npc extends Sprite {
    /**
     * values[0] is the main number shown through label, values[1] starts at -1, and values[2] is
     * written by setAltValue.
     */
    public int[] values;
    public String label;
    /**
     * When above zero, advanceAnimation runs the cooldown cycle and draw adds item 606 over the
     * category-40 item near the end of each cycle; larger values shorten the cycle.
     */
    public byte hitBonus;
    /**
     * ItemSlot entries are drawn in list order, so the ones sortItems moves to the front are drawn
     * underneath later ones.
     */
    public Vector items;
    /**
     * PendingAction entries; update applies the one whose tick equals queueTicks.
     */
    public Vector pendingActions;
    /**
     * Move entries, consumed one per arrival by updateMovement: real coordinates are waypoints,
     * while (-1, -1) carries a state queued by setState.
     */
    public Vector moveQueue;
    public byte drawOffsetY;
    /**
     * partnerId and targetId name the two NPCs of an interaction; the NPC whose own id equals
     * partnerId resolves it.
     */
    public int partnerId;
    public int targetId;
    public int pendingId;
    /**
     * Column of frameTable, cycled from 0 to 9 by advanceAnimation.
     */
    private byte frameIndex;
    public String shortName;
    public String title;
    public int experience;
    public boolean visible;
    /**
     * Skips all drawing in draw and blocks handleInput; it is cleared when a -2 interaction ends.
     */
    public boolean hidden;
    /**
     * Once set, update despawns this NPC as soon as its move queue is empty and it stands on its
     * target.
     */
    public boolean removable;
    public byte dirIndex;
    public byte level;
    public byte levelProgress;
    public byte weaponType;
    public byte armorType;
    public byte homeFacing;
    /**
     * Set by sortItems when it could not finish or met an item with durability -1; update then
     * reruns the sort on ticks where Game.tick % 20 is 10.
     */
    private boolean hasPendingSort;
    /**
     * 0 is idle. -5 means walk to the target, then report the position to CityMapScreen. Other
     * values are interaction codes resolved in updateMovement on arrival.
     */
    public int actionState;
    /**
     * -1 when off; otherwise it counts standing ticks after a hop, as described in updateMovement.
     */
    public int idleTimer;
    /**
     * Ticks a left or right key has been held; movement starts once it exceeds 2.
     */
    private int walkTicks;
    /**
     * Item id that replaces the category-40 item when drawing; 4 leaves that item as it is. Ids 7,
     * 9 and 11 start the blink cycle in updateMovement.
     */
    public short equippedId;
    /**
     * Counts the blink cycle in updateMovement; it is 0 when no cycle runs.
     */
    public short attackTimer;
    /**
     * equippedId as captured when the blink cycle starts; it is shown again in the first six ticks
     * of each ten.
     */
    public short savedEquip;
    private short nameWidth;
    /**
     * Counts down in advanceAnimation while hitBonus is positive.
     */
    private short cooldown;
    public short dropId;
    public short spawnX;
    public short iconId;
    public short waitTicks;
    private int moveAngle;
    public byte badgeId;
    public boolean isMarked;
    public static SpriteSheet iconSheet;
    /**
     * Rows are indexed by state, with negative states using row 0, and columns by frameIndex.
     * States of 14 and above leave frame untouched in advanceAnimation.
     */
    private static byte[][] frameTable;//frames da animacao
    /**
     * Horizontal label shift indexed by facing, so facing must be 0, 1 or 2 when drawLabel runs.
     */
    private static byte[] offsetTable;
    /**
     * Reset to 0 whenever a pending action fires, so action ticks are measured from the last one
     * fired.
     */
    public short queueTicks; //queue fila temporal das anim
    /**
     * Starts with an empty queue and item list, no pending-action list (update returns early until
     * one is set), equippedId 4, timers off and a random animation column.
     */
    public Npc() {
    this.values = new int[3];
    this.values[1] = -1;
    this.label = "";
    this.moveQueue = new Vector();
    this.items = new Vector();
        this.hidden = false;
    this.removable = false;
        this.dirIndex = -1;
        this.hasPendingSort = false;
    this.actionState = 0;
    this.idleTimer = -1;
    this.walkTicks = 0;
    this.equippedId = 4;
    this.attackTimer = 0;
    this.dropId = -1;
    this.iconId = -1;
    this.moveAngle = 0;
    this.badgeId = -1;
    this.isMarked = false;
    this.queueTicks = 0;
        this.frame = 0;
        this.labelOffset = 42;
        this.frameIndex = (byte)MathUtil.random(9);
    }

    public final int getValue() {
      return this.values[0];
  }

    /**
     * Also rebuilds label as the formatted value followed by Strings.UNIT_SUFFIX, so label stays
     * in step only when values[0] is changed through here.
     */
    public final void setValue(final int value) {
      this.values[0] = value;
      this.label = String.valueOf(new StringBuffer().append(Game.formatNumber(this.values[0])).append(Strings.UNIT_SUFFIX).toString());
  }
    
    public final void setAltValue(final int altValue) {
      this.values[2] = altValue;
   }

    /**
     * Culls horizontally: the NPC is drawn only if the span 15 world units either side of x,
     * scaled to the screen, overlaps the camera window of Game.screenWidth. Layers go marker,
     * items in list order, label, then the base sprite from Sprite.draw.
     */
    public final void draw(final Graphics graphics) {
        if ((this.x + 15) * BaseScreen.scale >= Camera.instance().x && (this.x - 15) * BaseScreen.scale <= Camera.instance().x + Game.screenWidth) {
            if (this.hidden) {
                return;
            }

            // The marker sits 2 units right when facing left and 2 units left otherwise; the shift
            // is added in world units and scaled with x.
            final int markerShift = (this.facing == Sprite.FACING_LEFT) ? 2 : -2;

            graphics.drawImage(World.markerImage, (this.x + markerShift) * BaseScreen.scale, (this.y - 1) * BaseScreen.scale, 3);

            final int size = this.items.size();

            boolean drawOverlay = false;

            for ( int i = 0; i < size; ++i) {
                Item item;

                if ((item = ItemDb.get(((ItemSlot) this.items.elementAt(i)).itemId)) != null) {
                    // Only the category-40 slot can be swapped for equippedId or arm the overlay;
                    // the equipped ids listed below never arm it.
                    if (item.category == 40) {
                        if (this.equippedId != 4) {
                            item = ItemDb.get(this.equippedId);
                        }

                        // Example: with hitBonus 2 the overlay is armed while cooldown is 0, 1 or
                        // 2, the last ticks before advanceAnimation resets it.
                        if (this.hitBonus > 0 && this.equippedId != 7 && this.equippedId != 9 &&   this.equippedId != 11 && this.equippedId != 12   && this.equippedId != 20 && this.equippedId != 107   && this.cooldown < 1 + this.hitBonus) {
                            drawOverlay = true;
                        }
                    }

                    // On maps 24 and 53, only drawable categories and category 52 are drawn; on
                    // other maps every known item is drawn.
                    if (World.mapId != 24 && World.mapId != 53 || ItemDb.isDrawable(item.category) || item.category == 52) {
                        item.draw(graphics, this.frame, this.x * BaseScreen.scale, (this.y + this.jumpOffset + this.drawOffsetY) * BaseScreen.scale, this.facing);

                        if (drawOverlay) {
                            drawOverlay = false;

                            // Item 606 is drawn right after the slot that armed it, so it sits
                            // over that item and under later ones.
                            final Item overlay = ItemDb.get(606);

                            if (World.mapId != 24 && World.mapId != 53 || ItemDb.isDrawable(overlay.category) || overlay.category == 52) {
                                overlay.draw(graphics, this.frame, this.x * BaseScreen.scale, (this.y + this.jumpOffset + this.drawOffsetY) * BaseScreen.scale, this.facing);
                            }
                        }
                    }
                }
            }

            // Labels show for every NPC when flags[0] is 0, otherwise only for World.selected, and
            // never on map 24.
            if ((PlayerState.current().flags[0] == 0 || this == World.selected) && World.mapId != 24) {
                this.drawLabel(graphics, this.x * BaseScreen.scale, this.y * BaseScreen.scale);
            }

            super.draw(graphics);
        }
   }

    /**
     * Draws the marker and items at screen coordinates given by the caller. It has no culling, map
     * filtering, overlay, label or base sprite. Only the jump and draw offsets are scaled.
     */
    public final void drawAt(final Graphics graphics, final int x, final int y) {
        graphics.drawImage(World.markerImage, x + ((this.facing == Sprite.FACING_LEFT) ? 2 : -2), y - 1, 3);
      
        final int size = this.items.size();
        
        for (int i = 0; i < size; ++i) {
            Item item;
            if ((item = ItemDb.get(((ItemSlot) this.items.elementAt(i)).itemId)) == null) {
                continue;
            }
            if (item.category == 40 && this.equippedId != 4) {
                item = ItemDb.get(this.equippedId);
            }

            item.draw(graphics, this.frame, x, y + (this.jumpOffset + this.drawOffsetY)*BaseScreen.scale, this.facing);

        }
   }

    /**
     * Lays out an optional icon, the name and an optional badge above point x, y, lifted by
     * labelOffset and following the jump and draw offsets. With an icon, the name moves 7 units
     * right and the icon sits half a name width left of the shifted point.
     */
    public final void drawLabel(final Graphics graphics, final int x, final int y) {
        int iconShift = 0;
        
        final int labelY = y - this.labelOffset*BaseScreen.scale + (this.jumpOffset + this.drawOffsetY)*BaseScreen.scale;
        
        if (this.iconId != -1) {
            iconShift = 7;
            IconRegistry.drawIcon(graphics, this.iconId, x + this.offsetTable[this.facing]*BaseScreen.scale - this.nameWidth / 2, labelY +Game.font.height()/2, 3);
        }
        
        final int nameX = x + (this.offsetTable[this.facing] + iconShift)*BaseScreen.scale;
        
        // The badge goes right of the name by half its width plus 5 scaled units.
        if (this.badgeId != -1) {
            iconSheet.drawFrame(this.badgeId, nameX + this.nameWidth / 2 + 5*BaseScreen.scale, labelY + 3, 0, 3, graphics);
        }
        
        // the local player's name uses a different font
        if (this.id == GameMidlet.player.id) 
            Game.font.drawString(graphics, super.name, nameX, labelY,2);
        else {
            Game.smallFont.drawString(graphics, super.name, nameX, labelY,2);
        }
   }

    /**
     * Stores the raw total and derives the level and percent progress. Example: 250 pays 100 for
     * level 1, leaving 150; it cannot pay 200 for level 2, so level is 2 and progress is 150 * 100
     * / 200 = 75. A total of zero gives level 1 with progress 0, and negative totals give level 1
     * with negative progress.
     */
    public final void setExperience(final int experience) {
        this.experience = experience;
        // each level costs level * 100 experience
        int level = 1;
        int left = experience;
        int cost;
        int remainder;
        while (true) {
            cost = level * 100;
            remainder = left;
            left -= cost;
            if (left < 0) {
                break;
            }

            ++level;
        }
        this.level = (byte) level;
        this.levelProgress = (byte) (remainder * 100 / (level * 100));
    }


  /**
   * Appends without checking category, unlike replaceItem, and recreates the list if it was set to
   * null.
   */
  public final void addItem(final ItemSlot itemSlot) {
      if (this.items == null) {
          this.items = new Vector();
      }
      this.items.addElement(itemSlot);
  }


    /**
     * Names over 7 characters become their first 6 plus "..", so an 8-character name keeps 6.
     * nameWidth measures the full name in smallFont for the label layout.
     */
    public final void setName(final String name) {
        super.name = name;
        if (name.length() > 7) {
            this.shortName = String.valueOf(new StringBuffer().append(name.substring(0, 6)).append("..")
                    .toString());
        }
        else {
            this.shortName = name;
        }
        this.nameWidth = (short) Game.smallFont.stringWidth(name);
    }

    /**
     * Takes effect at once, unlike pending actions; the blink cycle in updateMovement may still
     * override it.
     */
    public final void setEquipped(final int itemId) {
        this.equippedId = (short) itemId;
    }

    /**
     * Order matters: the sort and despawn checks run before movement, and pending actions are
     * matched against queueTicks before it is incremented.
     */
    public final void update() {
        if (this.hasPendingSort && Game.tick % 20 == 10) {
            this.sortItems();
        }
        if (this.removable) {
            // Despawning waits until the queue is drained and the last target reached; the
            // selected city is cleared too if it shares this id.
            if (this.moveQueue.size() == 0 && this.x == this.targetX && this.y == this.targetY) {
                World.despawn(this);
                if (CityMapScreen.selectedCity != null && CityMapScreen.selectedCity.id == this.id) {
                    CityMapScreen.selectedCity = null;
                    World.selected = null;
                }
            }
        }

       this.updateMovement();

       if (this.pendingActions == null) {
          return;
       }

       PendingAction task;
       // Only the first matching action fires per update; it sets equippedId and restarts the
       // counter.
       for (int i = 0; i < this.pendingActions.size(); ++i) {
          if ((task = (PendingAction)this.pendingActions.elementAt(i)).tick == this.queueTicks) {
              this.queueTicks = 0;
              this.equippedId = task.itemId;
              this.pendingActions.removeElement(task);
              break;
          }
       }

       ++this.queueTicks;
   }

    /**
     * Picks the frame for the given state at the current column, with negative states using row 0.
     */
    public final void setFrame(int state) {
        if (state < 0) {
            this.frame = this.frameTable[0][this.frameIndex];
        } 
        else {
            this.frame = this.frameTable[state][this.frameIndex];
        }
      }
  
    /**
     * Runs once per updateMovement call. Example with hitBonus 2: when cooldown reaches 0 it is
     * reset to 10 plus half a random amount, then counted down, so the overlay in draw shows only
     * in the final ticks of each cycle.
     */
    public final void advanceAnimation() {
        if (this.hitBonus > 0) {
            if (this.cooldown <= 0) {
                this.cooldown = (short) (10 + MathUtil.random(70) / this.hitBonus);
            }
            --this.cooldown;
        }
        // frameIndex wraps after 9, giving a ten-tick cycle. Rows 0 and 1 switch frame halfway
        // through it; every other row holds one frame.
        ++this.frameIndex;
        if (this.frameIndex >= 10) {
            this.frameIndex = 0;
        }
        if (this.state < 0) {
            this.frame = this.frameTable[0][this.frameIndex];
        }
        else if (this.state < this.frameTable.length) {
            this.frame = this.frameTable[this.state][this.frameIndex];
        }
    }

    /**
     * Per-tick step: blink cycle, queue-driven walking and interaction resolution, then applying
     * dx, dy and the jump, the idle hop timer, and Sprite.update. dx and dy are zeroed at the end,
     * so they move the NPC for one tick only.
     */
    public final void updateMovement() {
        advanceAnimation();
        
        // Blink cycle, started when equippedId is 7, 9 or 11. Tick 1 saves the id. Within each ten
        // ticks, remainders 6 to 9 show id 4 and 0 to 5 show the saved id. At tick 46 the timer
        // resets with id 4 left in place, which does not restart the cycle.
        if (attackTimer != 0|| equippedId == 11||equippedId == 7||equippedId == 9) {
            if (attackTimer == 0) {
              this.savedEquip = equippedId;
            }
            ++attackTimer;
            if (attackTimer % 10 > 5) {
                if (attackTimer > 45) {
                    attackTimer = 0;
                }
                equippedId = 4;
            } else  {
                equippedId = savedEquip;
            } 
        }
 
        Npc npc = this;
        // The player is steered here only while an interaction runs; state 10, mid-jump, skips
        // steering entirely.
        if ((this != GameMidlet.player || npc.actionState != 0) && npc.state != 10) {
            // The NPC counts as arrived when the target is within one step of speed.
            if (MathUtil.distance(((Positioned) npc).x, ((Positioned) npc).y, npc.targetX, ((Sprite) npc).targetY) <=
            	      npc.speed) {
            	     // For -5 the NPC snaps onto the target, keeps its facing as homeFacing and
            	     // reports the spot; actionState stays -5.
            	     if (npc.actionState == -5) {
            	        npc.homeFacing = npc.facing;
            	        ((Positioned) npc).x = npc.targetX;
            	        ((Positioned) npc).y = ((Sprite) npc).targetY;
            	        CityMapScreen.getInstance();
            	        CityMapScreen.moveTo(((Positioned) npc).x, ((Positioned) npc).y, npc.facing);
            	     } else {
            	        int i;
            	        // Other NPCs take their current spot as the target, so the arrival test
            	        // keeps passing while they stand; the player's target is kept.
            	        if (npc.id != GameMidlet.player.id) {
            	           npc.targetX = ((Positioned) npc).x;
            	           ((Sprite) npc).targetY = ((Positioned) npc).y;
            	        }
            	        // With nothing queued, a walking NPC stops and turns back to homeFacing.
            	        if (npc.moveQueue.size() == 0) {
            	           if (npc.state == 1) {
            	              npc.state = 0;
            	           }

            	           npc.facing = npc.homeFacing;
            	        } else {
            	           // One Move is consumed per arrival tick.
            	           Move move = (Move)npc.moveQueue.elementAt(0);
            	           npc.moveTo(move.x, move.y);
            	           // A (-1, -1) Move is a state marker from setState: the target is reset
            	           // to the current spot and the carried state is applied.
            	           if (npc.targetX == -1 && ((Sprite) npc).targetY == -1) {
            	              npc.targetX = ((Positioned) npc).x;
            	              ((Sprite) npc).targetY = ((Positioned) npc).y;
            	              npc.state = (byte)move.state;
            	              // For tile states 2, 13 and 4, the nearby tiles set the draw offset.
            	              // Tile ids 79, 76, 90 or 54 found 10 units above are rewritten to
            	              // 90, which openDoor turns back using World.terrain.
            	              if ((npc.state == 2 || npc.state == 13 || npc.state == 4) && (i = (((Positioned) npc).y - World.tileSize) / World.tileSize * World.width + ((Positioned) npc).x / World.tileSize) >= 0 && i < World.tiles.length) {
            	                 short b;
            	                 if (npc.state == 4 && World.tiles[i] == 67) {
            	                    npc.drawOffsetY = -10;
            	                 }

            	                 if ((i = World.indexAt(((Positioned) npc).x, ((Positioned) npc).y - 10)) != -1) {
            	                    if ((b = World.tiles[i]) == 76) {
            	                       npc.drawOffsetY = -10;
            	                    }

            	                    if (b == 79 || b == 76 || b == 90 || b == 54) {
            	                       World.tiles[i] = 90;
            	                    }
            	                 }

            	                 ((Sprite) npc).targetY = ((Positioned) npc).y;
            	              }
            	           } else {
            	              // A real waypoint carries a facing in its state field, which also
            	              // becomes homeFacing for when the queue runs dry.
            	              npc.facing = (byte)move.state;
            	              npc.homeFacing = npc.facing;
            	           }

            	           npc.moveQueue.removeElementAt(0);
            	        }

            	        // Interaction handling runs on every arrival tick while actionState is
            	        // neither 0 nor -5.
            	        if (npc.actionState != 0 && npc.actionState != -5) {
            	           Npc otherNpc;
            	           // An NPC that targets itself and whose partner has left the world drops
            	           // the interaction.
            	           if (npc.id == npc.targetId && World.findNpc(npc.partnerId) == null) {
            	              npc.actionState = 0;
            	              npc.partnerId = -1;
            	           } else if (npc.partnerId != -1 && npc.targetId != -1) {
            	              Npc otherNpc2 = World.findNpc(npc.partnerId);
            	              if ((otherNpc = World.findNpc(npc.targetId)) != null && otherNpc2 != null) {
            	                 // The two NPCs turn to face each other: whichever has the larger
            	                 // x faces left.
            	                 if (((Positioned) otherNpc).x > ((Positioned) otherNpc2).x) {
            	                    otherNpc.facing = otherNpc.homeFacing = Sprite.FACING_LEFT;
            	                    otherNpc2.homeFacing = 0;
            	                    otherNpc2.facing = 0;
            	                 } else {
            	                    otherNpc.homeFacing = 0;
            	                    otherNpc.facing = 0;
            	                    otherNpc2.facing = otherNpc2.homeFacing = Sprite.FACING_LEFT;
            	                 }

            	                 // Only the NPC whose id is partnerId resolves the outcome, after
            	                 // waitTicks arrival ticks have passed.
            	                 if (npc.id == npc.partnerId) {
            	                    if (npc.waitTicks > 0) {
            	                       --npc.waitTicks;
            	                    } else {
            	                       Message message;
            	                       // Each listed case ends the interaction on both NPCs; any
            	                       // other code keeps actionState but still loses its ids
            	                       // below.
            	                       switch(npc.actionState) {
            	                       // -3 posts a type-2 message only while World.gate is -1.
            	                       case -3:
            	                          if (World.gate == -1) {
            	                             message = new Message((byte)2);
            	                             Game.messages.addElement(message);
            	                          }

            	                          npc.actionState = 0;
            	                          otherNpc.actionState = 0;
            	                          break;
            	                       case -2:
            	                          // -2 credits 100 to the selected city's id once, for the
            	                          // player only, guarded by isMarked; this needs
            	                          // CityMapScreen.selectedCity to be set.
            	                          if (npc.isMarked && npc.id == GameMidlet.player.id) {
            	                             npc.isMarked = false;
            	                             Stats.getInstance().gain(CityMapScreen.selectedCity.id, 100);
            	                             CityMapScreen.getInstance();
            	                             CityMapScreen.moveTo(((Positioned) npc).x, ((Positioned) npc).y, npc.facing);
            	                          }

            	                          npc.hidden = false;
            	                          otherNpc.hidden = false;
            	                          npc.actionState = 0;
            	                          otherNpc.actionState = 0;
            	                          break;
            	                       // 9 sets the city map state to 9 for the player, or to 8
            	                       // when the player is in action 8 with this NPC as partner.
            	                       // It then hands the gift to the target NPC.
            	                       case 9:
            	                          if (npc == GameMidlet.player) {
            	                             CityMapScreen.getInstance();
            	                             CityMapScreen.setPlayerState((byte)9);
            	                          } else if (GameMidlet.player.actionState == 8 && npc.id == GameMidlet.player.partnerId) {
            	                             CityMapScreen.getInstance();
            	                             CityMapScreen.setPlayerState((byte)8);
            	                             ((Npc)GameMidlet.player).actionState = 0;
            	                          }

            	                          CityMapScreen.getInstance();
            	                          CityMapScreen.equipGift(otherNpc);
            	                          npc.actionState = 0;
            	                          otherNpc.actionState = 0;
            	                          break;
            	                       case 12:
            	                          otherNpc.actionState = 0;
            	                          npc.actionState = 0;
            	                       }

            	                       npc.pendingId = -1;
            	                       npc.partnerId = -1;
            	                       npc.targetId = -1;
            	                    }
            	                 }
            	              } else {
            	                 // If either NPC is gone, whichever remains is freed and shown
            	                 // again.
            	                 if (otherNpc2 != null) {
            	                    otherNpc2.actionState = 0;
            	                    otherNpc2.hidden = false;
            	                 }

            	                 if (otherNpc != null) {
            	                    otherNpc.actionState = 0;
            	                    otherNpc.hidden = false;
            	                 }
            	              }
            	           }
            	        }
            	     }
            	  } else {
            	     // When walking, the y difference is negated so the angle is measured with y
            	     // up, and the step negates the sine back to screen y. The >> 10 drops 10
            	     // fractional bits from the speed-times-trig product.
            	     npc.moveAngle = MathUtil.angle(npc.targetX - ((Positioned) npc).x, -(((Sprite) npc).targetY - ((Positioned) npc).y));
            	     int stepX = npc.speed * MathUtil.cos(npc.moveAngle) >> 10;
            	     int stepY = -(npc.speed * MathUtil.sin(npc.moveAngle)) >> 10;
            	     npc.dx = stepX;
            	     npc.dy = stepY;
            	     // Steering cancels any jump and any tile draw offset.
            	     npc.jumpVelocity = 0;
            	     npc.jumpOffset = 0;
            	     npc.drawOffsetY = 0;
            	     npc.faceToward(((Positioned) npc).x + stepX);
            	     // openDoor acts only in states 2 and 13, so walking off the target ends those
            	     // tile states before state 1 is set below.
            	     if (((Positioned) npc).x != npc.targetX) {
            	        npc.openDoor();
            	     }

            	     if (((Positioned) npc).y != ((Sprite) npc).targetY) {
            	        npc.openDoor();
            	     }

            	     npc.state = 1;
            	  }

        }
        this.x += this.dx;
        this.y += this.dy;
        this.jumpOffset += this.jumpVelocity;
        // State 10 is a jump. Velocity starts at -size from enterHidden and grows by 1 per tick,
        // so the offset rises and falls until the velocity reaches size or the offset passes 28,
        // which lands the NPC in state 0.
        if (this.state == 10) {
            ++this.jumpVelocity;
        }
        if (Math.abs(this.jumpVelocity) >= this.size || Math.abs(this.jumpOffset) > 28) {
            this.state = 0;
            this.jumpVelocity = 0;
            this.jumpOffset = 0;
        }
        // After the first hop sets idleTimer to 0, standing ticks are counted and a hop starts at
        // 6, 12, 18, 24 and 30. The count pauses during each hop, and the timer switches off after
        // 30. Key input in handleInput cancels it.
        if (this.idleTimer != -1 && this.state == 0) {
            ++this.idleTimer;
            if (this.idleTimer > 30) {
                this.idleTimer = -1;
            } else if (this.idleTimer % 6 == 0) {
                this.enterHidden();
            }
        }
        if (this.state == 0) {
            this.drawOffsetY = 0;
        }
        this.dx = 0;
        this.dy = 0;
        super.update();
    }

    /**
     * Reads held, pressed and tapped direction keys each tick; any held direction clears
     * Camera.lastInputTime and the idle hop timer. Nothing happens while state is -1, hidden is
     * set or an interaction runs.
     */
    public final void handleInput() {
        if (this.state == -1 || this.hidden || this.actionState != 0) {
            return;
        }
        this.dx = 0;
        this.dy = 0;
        if (Game.heldKeys[Game.KEY_UP]) {
            Camera.instance().lastInputTime = 0L;
            this.idleTimer = -1;
            // Up: after tryMove succeeds, a spot that Game.collision reports blocked is handed to
            // tryBurrow, which may enter a tile state; an open spot zeroes the deltas.
            if (this.tryMove(this.dx, -(this.speed - 1))) {
                if (!this.canMove(this.dx, -(this.speed - 1))) {
                    this.tryBurrow(this.x + this.dx, this.y - (this.speed - 1));
                } else {
                    this.dy = 0;
                    this.dx = 0;
                }
            }
        } else if (Game.heldKeys[Game.KEY_DOWN]) {
            Camera.instance().lastInputTime = 0L;
            this.idleTimer = -1;
            // Down first leaves states 2 and 13 through openDoor and may end state 4 through
            // pushTile, then tries to move only when canMove returns false.
            this.openDoor();
            this.pushTile(0, 1);
            if (!this.canMove(this.dx, this.speed - 1)) {
                this.tryMove(this.dx, this.speed - 1);
            }
            else {
                this.dy = 0;
                this.dx = 0;
            }
        }

        if (Game.heldKeys[Game.KEY_LEFT]) {
            Camera.instance().lastInputTime = 0L;
            this.idleTimer = -1;
            // A fresh press in the direction already faced starts at 3 and moves at once. Turning
            // around counts 0, 1, 2 first, so the NPC only turns for three ticks. Left steps speed
            // + 8 and right steps speed + 6.
            if (this.walkTicks == 0 && this.facing == Sprite.FACING_LEFT) {
                this.walkTicks = 3;
            }
            this.facing = Sprite.FACING_LEFT;
            if (this.walkTicks > 2) {
                if (!this.canMove(-(this.speed + 8), this.dy)) {
                    this.tryMove(-(this.speed + 8), this.dy);
                    this.pushTile(-1, 0);
                }
                else {
                    this.dy = 0;
                    this.dx = 0;
                }
            }
            ++this.walkTicks;
        }
        else if (Game.heldKeys[Game.KEY_RIGHT]) {
            Camera.instance().lastInputTime = 0L;
            this.idleTimer = -1;
            if (this.walkTicks == 0 && this.facing == 0) {
                this.walkTicks = 3;
            }
            this.facing = 0;
            if (this.walkTicks > 2) {
                if (!this.canMove(this.speed + 6, this.dy)) {
                    this.tryMove(this.speed + 6, this.dy);
                    this.pushTile(1, 0);
                }
                else {
                    this.dy = 0;
                    this.dx = 0;
                }
            }
            ++this.walkTicks;
        }
        else {
            this.walkTicks = 0;
        }
        // b marks a new direction press while another key is held, or any tap. It then reports the
        // position to CityMapScreen unless the NPC is in a tile state or up was tapped.
        boolean b = false;
        if (Game.pressedKeys[Game.KEY_UP]) {
            if (Game.heldKeys[Game.KEY_LEFT] || Game.heldKeys[Game.KEY_RIGHT] || Game.heldKeys[Game.KEY_DOWN]) {
                b = true;
            }
        }
        else if (Game.pressedKeys[Game.KEY_LEFT]) {
            if (Game.heldKeys[Game.KEY_UP] || Game.heldKeys[Game.KEY_RIGHT] || Game.heldKeys[Game.KEY_DOWN]) {
                b = true;
            }
        }
        else if (Game.pressedKeys[Game.KEY_RIGHT]) {
            if (Game.heldKeys[Game.KEY_LEFT] || Game.heldKeys[Game.KEY_UP] || Game.heldKeys[Game.KEY_DOWN]) {
                b = true;
            }
        }
        else if (Game.pressedKeys[Game.KEY_DOWN] && (Game.heldKeys[Game.KEY_LEFT] || Game.heldKeys[Game.KEY_RIGHT] || Game.heldKeys[Game.KEY_UP])) {
            b = true;
        }
        if (Game.tapKeys[Game.KEY_UP] || Game.tapKeys[Game.KEY_LEFT] || Game.tapKeys[Game.KEY_RIGHT] || Game.tapKeys[Game.KEY_DOWN]) {
            b = true;
            Game.consumeInput();
        }
        if (b && this.state != 2 && this.state != 13 && this.state != 4 && !Game.tapKeys[Game.KEY_UP]) {
            CityMapScreen.getInstance();
            CityMapScreen.moveTo(this.x, this.y, this.facing);
        }
        if (this.dx == 0 && this.dy == 0 && this.state == 1) {
            this.state = 0;
        }
        // Pressed flags are cleared here, so each press is seen by one handleInput call.
        Game.pressedKeys[Game.KEY_DOWN] = (Game.pressedKeys[Game.KEY_RIGHT] = (Game.pressedKeys[Game.KEY_LEFT] = (Game.pressedKeys[Game.KEY_UP] = false)));
   }

    /**
     * Ignored mid-jump. States other than 2, 13 and 4 become 0; those three set the draw offset
     * from the tile 15 units above. Tile 81 gives -6 times BaseScreen.scale, 79 or 54 give -6, and
     * 76 or 67 give -10. State 10 starts a hop at once. Otherwise other NPCs also queue a (-1, -1)
     * marker so updateMovement applies the state on arrival, while the player gets it directly.
     */
    public final void setState(byte state) {
        if (this.state == 10) {
            return;
        }
        if (state != 2 && state != 13 && state != 4) {
            this.state = 0;
        } else {
            short tile;
            if ((tile = World.tiles[(this.y - 15) / World.tileSize * World.width + this.x / World.tileSize]) == 79||tile== 81||
                tile == 54) {
                this.drawOffsetY = -6;
                if (tile== 81){
                this.drawOffsetY = (byte) (-6 * BaseScreen.scale);}
            } else if (tile == 76||tile == 67) {
                this.drawOffsetY = -10;
            }
            
            this.state = state;
        }
        if (state == 10) {
            this.enterHidden();
            return;
        }
        if (this.id != GameMidlet.player.id) {
            this.moveQueue.addElement(new Move(-1, -1, state));
        }
        else {
            this.state = state;
        }
   }

    /**
     * Only sets the target; updateMovement does the walking.
     */
    public final void moveTo(final int targetX, final int targetY) {
        this.targetX = targetX;
        super.targetY = targetY;
        this.faceToward(targetX);
   }

    /**
     * An equal x keeps the current facing.
     */
    private void faceToward(final int x) {
        if (x > this.x) {
            this.facing = 0;
        }
        else if (x < this.x) {
            this.facing = Sprite.FACING_LEFT;
        }
    }

    /**
     * Leaves states 2 and 13 unless the point 18 units above is off the map. A tile marked 90 is
     * restored from World.terrain: 80 gives 76, 97 gives 54, and anything else gives 79.
     */
    public final void openDoor() {
        if (this.state == 2 || this.state == 13) {
            final int indexAt;
            if ((indexAt = World.indexAt(this.x, this.y - 18)) == -1) {
                return;
            }
            this.state = 0;
            this.drawOffsetY = 0;
            if (World.tiles[indexAt] == 90) {
                if (World.terrain[indexAt] == 80) {
                    World.tiles[indexAt] = 76;
                }
                else if (World.terrain[indexAt] == 97)
                  World.tiles[indexAt] = 54;
                else
                    World.tiles[indexAt] = 79;
            }
        }
    }

    /**
     * Acts in state 4 only, and ends that state when the tile 12 units in direction (n, n2),
     * raised 10 units, is 80.
     */
    private void pushTile(final int n, final int n2) {
        if (this.state == 4) {
            if (World.indexAt(this.x, this.y - 18) == -1) {
                return;
            }
            if (World.tileAt(this.x + n * 12, this.y + n2 * 12 - 10) == 80) {
                this.state = 0;
                this.drawOffsetY = 0;
            }
        }
    }

    /**
     * False while state is -1 or a dialog is open; otherwise Game.collision decides, and a free
     * spot also stops state 1. handleInput calls tryMove only when this returns false.
     */
    public final boolean canMove(final int n, final int n2) {
        if (this.state == -1) {
            return false;
        }
        if (Game.activeDialog != null) {
            return false;
        }
        final boolean free;
        if ((free = Game.collision.isFree(this.x + n, this.y + n2)) && this.state == 1) {
            this.state = 0;
        }
        return free;
    }
    
    /**
     * Moves through Sprite.moveBy only when canMoveTo allows it, and reports whether it did.
     */
    private boolean tryMove(final int n, final int n2) {
        boolean moveBy;
        if (moveBy = this.canMoveTo(n, n2)) {
            this.moveBy(n, n2);
        }
        return moveBy;
    }

    /**
     * Enters a tile state from idle or walking, outside interactions other than -5, based on the
     * tile under px, py, then reports the position and state to CityMapScreen. Example with
     * tileSize 16, px 37 and py 50 on tile 79: x snaps to 40, the tile centre, and y to 63, the
     * last row of the tile. Tiles 76 and 67 snap only x and keep py. Any other tile returns false.
     */
    public final boolean tryBurrow(int px, final int py) {
        if (this.state != 0 && this.state != 1) {
            return false;
        }
        if (this.actionState != 0 && this.actionState != -5) {
            return false;
        }
        short tile;
        if ((tile = World.tiles[py / World.tileSize * World.width + px / World.tileSize]) == 79||
                tile== 81||tile == 54) {
            this.state = 2;
            this.drawOffsetY = -6;
            this.x = px / World.tileSize * World.tileSize + World.tileSize / 2;
            this.y = py / World.tileSize * World.tileSize + World.tileSize - 1;
            CityMapScreen.getInstance();
            CityMapScreen.moveTo(this.x, this.y, this.facing);
            CityMapScreen.getInstance();  
            CityMapScreen.setPlayerState(this.state);
    
            return true;
        }
        if (tile == 76) {
            this.state = 2;
            this.drawOffsetY = -10;
            this.x = px / World.tileSize * World.tileSize + World.tileSize / 2;
            CityMapScreen.getInstance();
            CityMapScreen.moveTo(this.x, py, this.facing);
            CityMapScreen.getInstance();
            CityMapScreen.setPlayerState((byte)2);

            return true;
        }
        if (tile == 67) {
            this.state = 4;
            this.drawOffsetY = -10;
            this.x = px / World.tileSize * World.tileSize + World.tileSize / 2;
            CityMapScreen.getInstance();
            CityMapScreen.moveTo(this.x, py, this.facing);
            CityMapScreen.getInstance();
            CityMapScreen.setPlayerState((byte)4);
 
            return true;
        }
        return false;
   }

    /**
     * Starts a hop only from states 0 and 1, starting the idle hop timer if it is off; the upward
     * velocity equals size.
     */
    private void enterHidden() {
        if (this.state == 0 || this.state == 1) {
            this.state = 10;

            if (this.idleTimer == -1) {
                this.idleTimer = 0;
          }

            this.jumpVelocity = (byte) -this.size;
        }
   }

    /**
     * Sorts items by ascending category in place by swapping the smallest later category into each
     * position. Example: categories 40, 10, 30 become 10, 40, 30, then 10, 30, 40. Slots at
     * position i with unknown items are skipped. Any exception, or an item with durability -1,
     * leaves hasPendingSort set so update retries.
     */
    public final void sortItems() {
        this.hasPendingSort = false;
        try {
            for (int i = 0; i < this.items.size() - 1; ++i) {
                ItemSlot itemSlot;
                if (ItemDb.get((itemSlot = (ItemSlot) this.items.elementAt(i)).itemId) == null) {
                    continue;
                }
                for (int j = i + 1; j < this.items.size(); ++j) {
                    ItemSlot other;
                    if (ItemDb.get((other = (ItemSlot) this.items.elementAt(j)).itemId).durability == -1) {
                        this.hasPendingSort = true;
                    }
                    if (ItemDb.get(other.itemId) != null && ItemDb.get(itemSlot.itemId).category > ItemDb.get(other.itemId).category) {
                        this.items.setElementAt(itemSlot, j);
                        this.items.setElementAt(other, i);
                        itemSlot = other;
                    }
                }
            }
        }
        catch (Exception ex) {
            this.hasPendingSort = true;
        }
   }
    
    /**
     * Unlike setState, this skips the jump lock, the tile offsets and the move queue.
     */
    public final void setStateDirect(final byte state) {
        this.state = state;
   }


    /**
     * Keeps one slot per category: an existing slot of the same category found by ItemDb.find is
     * removed before appending. Unknown items and items with kindId -2 are ignored.
     */
    public final void replaceItem(final ItemSlot itemSlot) {
        Item item;
        if ((item = ItemDb.get(itemSlot.itemId)) == null || item.kindId == -2) {
            return;
        }
        ItemSlot slot;
        if ((slot = ItemDb.find(item.category, this.items)) != null) {
            this.items.removeElement(slot);
        }
        this.items.addElement(itemSlot);
        
  }

    /**
     * Drops slots whose item has category -1, stepping i back so the next slot is not skipped;
     * dropId keeps the last removed id.
     */
    public final void removeBroken() {
        for (int i = 0; i < this.items.size(); ++i) {
            final ItemSlot itemSlot;
            if (ItemDb.get((itemSlot = (ItemSlot) this.items.elementAt(i)).itemId).category == -1) {
                this.items.removeElementAt(i--);
                this.dropId = itemSlot.itemId;
            }
        }
   }

    /**
     * Items are pruned before the NPC goes back to World.recycle.
     */
    public final void release() {
        this.removeBroken();
        World.recycle(this);
   }

    /**
     * If World has a pending action for this id, it is applied first and dropId is written again
     * afterwards, so the given value holds when release runs; removeBroken in release can still
     * overwrite it.
     */
    public final void setDropId(final short n) {
        this.dropId = n;
        PendingAction pendingAction;
        if ((pendingAction = World.findPending(this.id)) != null) {
            World.applyPending(pendingAction);
            this.dropId = n;
        }
        this.release();
   }

	   static {
	      Npc.frameTable = new byte[][]{{0, 0, 0, 0, 0, 1, 1, 1, 1, 1}, {0, 0, 0, 0, 0, 2, 2, 2, 2, 2}, {3, 3, 3, 3, 3, 3, 3, 3, 3, 3}, {4, 4, 4, 4, 4, 4, 4, 4, 4, 4}, {5, 5, 5, 5, 5, 5, 5, 5, 5, 5}, {6, 6, 6, 6, 6, 6, 6, 6, 6, 6}, {7, 7, 7, 7, 7, 7, 7, 7, 7, 7}, {8, 8, 8, 8, 8, 8, 8, 8, 8, 8}, {9, 9, 9, 9, 9, 9, 9, 9, 9, 9}, {10, 10, 10, 10, 10, 10, 10, 10, 10, 10}, {11, 11, 11, 11, 11, 11, 11, 11, 11, 11}, {12, 12, 12, 12, 12, 12, 12, 12, 12, 12}, {13, 13, 13, 13, 13, 13, 13, 13, 13, 13}, {14, 14, 14, 14, 14, 14, 14, 14, 14, 14}};
	      Npc.offsetTable = new byte[]{-3, 0, 1};

	   }

}
