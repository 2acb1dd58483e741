/*
 * Saves and loads game state in numbered records through GameUtil. Record 2 holds a summary: the
 * mask of used slots and two ints per slot. Each of four slots uses three records starting at 3 +
 * slotId * 3. saveSlot works in stages: a call from state 0 only prepares the save, and the
 * records are written on a later call that finds state 3, which this class never sets itself.
 * loadSlot reads the records back in the same field order that saveSlot writes them, so any change
 * to one must be made in the other.
 */
package app.save;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import unnamed.HG;

public final class SaveManager
{
	/**
	 * Bit n is set when slot n holds a complete save; saveSlot sets or clears the bit and saveMeta
	 * stores it.
	 */
	public static int		savedMask;

	public static boolean	busy		= false;

	/**
	 * 0 means idle; saveSlot moves it to 1 and writes only when it finds 3, then sets 4. This
	 * class never sets 2 or 3.
	 */
	public static int		state		= 0;

	/**
	 * Set when a save is prepared: 463 for slot 0 and 450 for any other slot.
	 */
	public static int		saveStep;

	/**
	 * Reset to initialCount each time a save is prepared from state 0.
	 */
	public static int		currentCount;

	public static int		initialCount		= 10;

	/**
	 * Summary per slot for the slot list: the HG.score from the last successful save of that slot.
	 * saveMeta and loadMeta index 0 to 3, so both arrays need at least four elements.
	 */
	public static int[]		slotPrimary;

	/**
	 * The HG.seed from the last successful save of each slot.
	 */
	public static int[]		slotSecondary;

	public static int		slot;

	// Record 2 holds the mask of used slots and a summary of each slot.
	public static boolean saveMeta()
	{
		// Record layout: the mask, then four (primary, secondary) pairs, which makes nine ints.
		// Any exception, including a failed open, is swallowed and gives false.
		boolean success = false;

		try
		{
			DataOutputStream out = GameUtil.openWrite( 2 );
			out.writeInt( SaveManager.savedMask );

			for ( int i = 0; i < 4; i++ )
			{
				out.writeInt( SaveManager.slotPrimary[i] );
				out.writeInt( SaveManager.slotSecondary[i] );
			}

			GameUtil.close();
			success = true;
		}
		catch ( Throwable t )
		{
		}

		return success;
	}

	public static boolean loadMeta()
	{
		// Returns false and leaves the fields unchanged when record 2 does not exist. If a read
		// fails partway, the fields read before the failure keep their new values.
		boolean success = false;

		if ( GameUtil.exists( 2 ) )
		{
			try
			{
				DataInputStream in = GameUtil.openRead( 2 );
				SaveManager.savedMask = in.readInt();

				for ( int i = 0; i < 4; i++ )
				{
					SaveManager.slotPrimary[i] = in.readInt();
					SaveManager.slotSecondary[i] = in.readInt();
				}

				success = true;
			}
			catch ( Throwable t )
			{
				success = false;
			}
		}

		return success;
	}

	// Each slot occupies three consecutive records starting at 3 + slotId * 3.
	public static boolean saveSlot( int slotId )
	{
		// For slot 1 this gives records 6, 7 and 8.
		int baseRs = 3 + slotId * 3;
		boolean success = false;

		// A call from state 0 leaves state at 1, so it skips the write below and returns false.
		if ( SaveManager.state == 0 )
		{
			SaveManager.slot = slotId;
			SaveManager.state = 1;
			SaveManager.busy = true;
			SaveManager.currentCount = SaveManager.initialCount;
			SaveManager.saveStep = 450;

			if ( slotId == 0 )
			{
				SaveManager.saveStep = 463;
			}
			else
			{
				HG.flags.set( 119 );
			}
		}

		if ( SaveManager.state == 3 )
		{
			// State moves to 4 before writing, so a repeat call does not write the slot twice.
			SaveManager.state = 4;

			try
			{
				// All three old records are removed first. A failure after this point leaves the
				// slot with no complete save.
				for ( int i = 0; i < 3; i++ )
				{
					GameUtil.delete( baseRs + i );
				}

				DataOutputStream out = GameUtil.openWrite( baseRs );
				out.writeInt( HG.seed );
				out.writeInt( HG.chapter );
				out.writeInt( HG.score );
				out.writeInt( HG.gold );
				out.writeInt( HG.health );
				out.writeInt( HG.energy );
				out.writeInt( HG.wave );
				out.writeInt( HG.kills );
				out.writeInt( HG.timer );
				out.writeInt( HG.bonus );
				out.writeInt( HG.ammo );
				out.writeInt( HG.combo );
				// Each player then writes itself. loadSlot reads this data into the already built
				// players by index and does not create new ones.
				out.writeInt( HG.units.players.size() );

				for ( int i = 0; i < HG.units.players.size(); i++ )
				{
					Player player = ( Player )HG.units.players.elementAt( i );
					player.write( out );
				}

				// Only player ids are stored for the slots; loadSlot matches them back against the
				// players list.
				out.writeInt( HG.units.playerCount );

				for ( int i = 0; i < HG.units.playerCount; i++ )
				{
					out.writeInt( HG.units.playerSlots[i].id );
				}

				// The count byte tells loadSlot how many level and timer pairs follow; here it is
				// one.
				out.writeByte( 1 );

				for ( int i = 0; i < 1; i++ )
				{
					out.writeInt( HG.units.levels[i] );
					out.writeInt( HG.units.timers[i] );
				}

				// loadSlot rebuilds each unit from two ints passed to UnitFactory.create, so
				// Unit.write must stay in step with that.
				out.writeInt( HG.units.allyFactory.units.size() );

				int count;

				for ( count = 0; count < HG.units.allyFactory.units.size(); count++ )
				{
					Unit unit = ( Unit )HG.units.allyFactory.units.elementAt( count );
					unit.write( out );
				}

				out.writeInt( HG.units.enemyFactory.units.size() );

				for ( count = 0; count < HG.units.enemyFactory.units.size(); count++ )
				{
					Unit unit = ( Unit )HG.units.enemyFactory.units.elementAt( count );
					unit.write( out );
				}

				out.writeInt( HG.units.nextId );

				// Marker byte 1 means that mission fields follow; loadSlot tests for exactly 1, so
				// -1 reads as no mission.
				if ( HG.hasMission )
				{
					out.writeByte( 1 );
					out.writeInt( HG.missionTime );

					Mission mission = HG.mission;

					// A failure inside this inner try is swallowed, and the rest of the record is
					// still written.
					try
					{
						out.writeInt( mission.id );
						out.writeInt( mission.progress );
						out.writeInt( mission.reward );
						out.writeInt( mission.data.length );

						for ( count = 0; count < mission.data.length; count++ )
						{
							out.writeInt( mission.data[count] );
						}
					}
					catch ( Throwable t )
					{
					}
				}
				else
				{
					out.writeByte( -1 );
				}

				ScoreBoard scoreBoard = HG.scoreBoard;

				try
				{
					// Written as a count, then one (points, count) pair for each entry.
					out.writeInt( scoreBoard.entries.size() );

					for ( count = 0; count < scoreBoard.entries.size(); count++ )
					{
						Score score = ( Score )scoreBoard.entries.elementAt( count );
						out.writeInt( score.points );
						out.writeInt( score.count );
					}
				}
				catch ( Throwable t )
				{
				}

				// These two ints close the first record; loadSlot reads them last from that
				// record.
				out.writeInt( HG.bossPhase );
				out.writeInt( HG.mode );
				GameUtil.close();
				// The second record holds flags, achievements, recipes, entries and spawn points,
				// in that order.
				out = GameUtil.openWrite( 4 + slotId * 3 );
				FlagSet flags = HG.flags;

				try
				{
					out.writeInt( flags.bits.length );

					for ( count = 0; count < flags.bits.length; count++ )
					{
						out.writeInt( flags.bits[count] );
					}
				}
				catch ( Throwable t )
				{
				}

				HG.achievements.write( out );
				RecipeBook recipes = HG.recipes;

				try
				{
					// For each recipe: its id, its ingredient count as a single byte, then one int
					// for each ingredient id.
					out.writeInt( recipes.recipes.size() );

					for ( count = 0; count < recipes.recipes.size(); count++ )
					{
						Recipe recipe = ( Recipe )recipes.recipes.elementAt( count );
						out.writeInt( recipe.id );
						out.writeByte( recipe.ingredients.size() );

						for ( int sub = 0; sub < recipe.ingredients.size(); sub++ )
						{
							Ingredient ingredient = ( Ingredient )recipe.ingredients.elementAt( sub );
							out.writeInt( ingredient.itemId );
						}
					}
				}
				catch ( Throwable t )
				{
				}

				EntryList entries = HG.entries;

				try
				{
					// For each entry: id, count and a 1 or 0 byte for active. loadSlot passes this
					// section to EntryList.read.
					out.writeInt( entries.items.size() );

					for ( count = 0; count < entries.items.size(); count++ )
					{
						GameEntry entry = ( GameEntry )entries.items.elementAt( count );
						out.writeInt( entry.id );
						out.writeInt( entry.count );

						if ( entry.active )
						{
							out.writeByte( 1 );
						}
						else
						{
							out.writeByte( 0 );
						}
					}
				}
				catch ( Throwable t )
				{
				}

				Spawner spawners = HG.spawners;

				try
				{
					// For each spawn point: type, every param, then marker 1 with route tile and
					// pos, or -1 when there is no route. Spawner.read consumes this section.
					out.writeInt( spawners.spawns.size() );

					for ( count = 0; count < spawners.spawns.size(); count++ )
					{
						SpawnPoint point = ( SpawnPoint )spawners.spawns.elementAt( count );
						out.writeInt( point.type );

						for ( int param = 0; param < point.params.length; param++ )
						{
							out.writeInt( point.params[param] );
						}

						if ( point.route != null )
						{
							out.writeByte( 1 );
							out.writeInt( point.route.tile );
							out.writeInt( point.route.pos );
						}
						else
						{
							out.writeByte( -1 );
						}
					}
				}
				catch ( Throwable t )
				{
				}

				GameUtil.close();
				// The third record holds turrets, then pickups. Each starts with a type byte so
				// that loadSlot can find or build the right object.
				out = GameUtil.openWrite( 5 + slotId * 3 );
				out.writeInt( HG.objects.turrets.size() );

				for ( count = 0; count < HG.objects.turrets.size(); count++ )
				{
					Shooter shooter = ( Shooter )HG.objects.turrets.elementAt( count );
					out.writeByte( shooter.type );
					shooter.write( out );
				}

				out.writeInt( HG.objects.pickups.size() );

				for ( count = 0; count < HG.objects.pickups.size(); count++ )
				{
					Pickup pickup = ( Pickup )HG.objects.pickups.elementAt( count );
					out.writeByte( pickup.type );
					out.writeInt( pickup.amount );
					pickup.write( out );
				}

				GameUtil.close();
				success = true;
			}
			catch ( Throwable t )
			{
			}

			// Only a complete write marks the slot used and updates its summary, and record 2 is
			// then rewritten.
			if ( success )
			{
				SaveManager.savedMask |= 1 << slotId;
				SaveManager.slotPrimary[slotId] = HG.score;
				SaveManager.slotSecondary[slotId] = HG.seed;
				saveMeta();
			}
			else
			{
				// The slot's old records are deleted and the new ones are not whole: it is no longer a save.
				SaveManager.savedMask &= ~( 1 << slotId );
				saveMeta();
			}
		}

		// True only on the call that finished writing all three records.
		return success;
	}

	public static boolean loadSlot( int slotId )
	{
		// For slot 2 this gives records 9, 10 and 11. Without the first record the load stops at
		// once and returns false.
		int baseRs = 3 + slotId * 3;
		boolean success = GameUtil.exists( baseRs );

		if ( success )
		{
			try
			{
				DataInputStream in = GameUtil.openRead( baseRs );
				HG.seed = in.readInt();
				HG.chapter = in.readInt();
				HG.score = in.readInt();
				HG.gold = in.readInt();
				HG.health = in.readInt();
				HG.energy = in.readInt();
				HG.wave = in.readInt();
				HG.kills = in.readInt();
				HG.timer = in.readInt();
				HG.bonus = in.readInt();
				HG.ammo = in.readInt();
				HG.combo = in.readInt();

				// A chapter beyond the level table falls back to 1 before applyLevel uses it.
				if ( HG.chapter >= Levels.levels.length )
				{
					HG.chapter = 1;
				}

				// Rebuild the game objects before the saved state is applied to them.
				HG.applyLevel( HG.chapter );
				HG.profile = new Profile();
				HG.audio = new Audio();
				// Order matters: each constructor below takes objects built on earlier lines, such
				// as stage before tileMap, and objects before units.
				HG.stage = new Stage( HG.seed, HG.profile, HG.audio );
				HG.tileMap = new TileMap( HG.stage );
				HG.achievements = new Achievements();
				HG.initStage();
				HG.initUi();
				HG.unitList = new UnitList();
				HG.objects = new ObjectManager( HG.stage, HG.tileMap, HG.unitList );
				HG.units = new UnitManager( HG.objects );
				HG.controller = new Controller( HG.clock, HG.units );
				HG.objects.loadLevel( HG.seed );
				HG.tileMap.init();
				HG.renderer = new Renderer( HG.stage, HG.objects, HG.units, HG.achievements );
				HG.rules = new Rules( HG.objects );
				HG.hud = new Hud( HG.objects );
				HG.scoreBoard = new ScoreBoard();
				// Players are filled in place by index, so the saved count must not exceed the
				// number of players UnitManager builds.
				int count = in.readInt();

				for ( int i = 0; i < count; i++ )
				{
					Player player = ( Player )HG.units.players.elementAt( i );
					player.read( in );
				}

				HG.units.playerCount = in.readInt();

				// For each saved id, every player with that id goes into the slot and is added to
				// the object manager.
				for ( int i = 0; i < HG.units.playerCount; i++ )
				{
					int id = in.readInt();

					for ( int j = 0; j < HG.units.players.size(); j++ )
					{
						Player player = ( Player )HG.units.players.elementAt( j );

						if ( player.id == id )
						{
							HG.units.playerSlots[i] = player;
							HG.objects.add( player );
						}
					}
				}

				// Fresh factories replace any built by the UnitManager constructor before the
				// saved units are added.
				HG.units.allyFactory = new UnitFactory( true, false, HG.units );
				HG.units.enemyFactory = new UnitFactory( false, true, HG.units );
				count = in.readByte();

				int type;

				for ( type = 0; type < count; type++ )
				{
					HG.units.levels[type] = in.readInt();
					HG.units.timers[type] = in.readInt();
				}

				type = in.readInt();

				Unit unit;

				for ( count = 0; count < type; count++ )
				{
					// Java evaluates arguments from left to right, so the first int read becomes
					// the first argument.
					unit = UnitFactory.create( in.readInt(), in.readInt() );
					HG.units.allyFactory.add( unit );
				}

				type = in.readInt();

				for ( count = 0; count < type; count++ )
				{
					unit = UnitFactory.create( in.readInt(), in.readInt() );
					HG.units.enemyFactory.add( unit );
				}

				// Called only after both factories are filled.
				HG.units.refresh();
				HG.units.nextId = in.readInt();

				if ( in.readByte() == 1 )
				{
					HG.hasMission = true;
					HG.missionTime = in.readInt();
					// The mission fields set by the constructor are overwritten from the stream
					// below.
					Mission mission = HG.mission = new Mission( null, 0, 0, 0 );

					try
					{
						mission.id = in.readInt();
						mission.progress = in.readInt();
						mission.reward = in.readInt();
						type = in.readInt();
						mission.data = new int[type];

						for ( count = 0; count < type; count++ )
						{
							mission.data[count] = in.readInt();
						}
					}
					catch ( Throwable t )
					{
					}
				}
				else
				{
					HG.hasMission = false;
					HG.mission = null;
				}

				// This is the empty board created above, so the saved scores are appended to
				// nothing older.
				ScoreBoard scoreBoard = HG.scoreBoard;

				try
				{
					type = in.readInt();

					for ( count = 0; count < type; count++ )
					{
						int points = in.readInt();
						int killCount = in.readInt();
						Score score = new Score( points, killCount );
						scoreBoard.entries.addElement( score );
					}
				}
				catch ( Throwable t )
				{
				}

				HG.bossPhase = in.readInt();
				HG.mode = in.readInt();
			}
			catch ( Throwable t )
			{
				// A failure here still lets the second and third records be tried; the method only
				// reports false.
				success = false;
			}

			// A missing second or third record does not change the result.
			if ( GameUtil.exists( 4 + slotId * 3 ) )
			{
				try
				{
					DataInputStream in = GameUtil.openRead( 4 + slotId * 3 );
					HG.recipes = new RecipeBook();
					HG.entries = new EntryList();
					HG.spawners = new Spawner();
					FlagSet flags = HG.flags = new FlagSet();

					try
					{
						int count = in.readInt();

						for ( int i = 0; i < count; i++ )
						{
							flags.bits[i] = in.readInt();
						}
					}
					catch ( Throwable t )
					{
					}

					SpawnLoader.load( HG.spawners );
					MapLoader.load( HG.seed );
					// Achievements read their section right after the flags, which matches the
					// order that saveSlot wrote.
					HG.achievements.read( in );
					HG.achievements.load( HG.objects, HG.seed, false );
					HG.director = new Director();
					HG.director.init( HG.stage );
					HG.audio.reset();
					HG.dialog = new Dialog();
					RecipeBook recipes = HG.recipes;
					recipes.recipes = new Vector();

					try
					{
						int count;
						count = in.readInt();

						for ( int i = 0; i < count; i++ )
						{
							int recipeId = in.readInt();
							byte ingredientCount = in.readByte();
							int[] ingredients = new int[ingredientCount];

							// Read once, whatever number of layout entries the id matches.
							for ( int k = 0; k < ingredientCount; k++ )
							{
								ingredients[k] = in.readInt();
							}

							// A saved id matching several layout rows gives one recipe per row,
							// each with the same ingredients; for example, rows 2 and 5 both
							// receive the list.
							for ( int layoutIdx = 0; layoutIdx < TileSet.layout.length; layoutIdx++ )
							{
								if ( TileSet.layout[layoutIdx][0] == recipeId )
								{
									Recipe recipe = new Recipe( TileSet.layout[layoutIdx][0], layoutIdx );

									for ( int k = 0; k < ingredientCount; k++ )
									{
										recipe.addIngredient( ingredients[k] );
									}

									recipes.recipes.addElement( recipe );
								}
							}
						}

						// Every layout entry without saved ingredients gets a fresh recipe.
						for ( int j = 0; j < TileSet.layout.length; j++ )
						{
							boolean found = false;

							for ( int i = 0; i < recipes.recipes.size(); i++ )
							{
								Recipe recipe = ( Recipe )recipes.recipes.elementAt( i );

								if ( recipe.id == TileSet.layout[j][0] )
								{
									// A saved recipe with no ingredients does not count, so a
									// reset recipe is added and the empty one stays beside it.
									if ( recipe.ingredients.size() > 0 )
									{
										found = true;
									}
								}
							}

							if ( !found )
							{
								Recipe recipe = new Recipe( TileSet.layout[j][0], j );
								recipe.reset();
								recipes.recipes.addElement( recipe );
							}
						}
					}
					catch ( Throwable t )
					{
					}

					// Entries come before spawn points, which matches the write order.
					HG.entries.read( in );
					HG.spawners.read( in );
				}
				catch ( Throwable t )
				{
					success = false;
				}
			}

			if ( GameUtil.exists( 5 + slotId * 3 ) )
			{
				try
				{
					DataInputStream in = GameUtil.openRead( 5 + slotId * 3 );
					int count = in.readInt();

					for ( int i = 0; i < count; i++ )
					{
						boolean found = false;
						byte type = in.readByte();

						// The first turret of the same type consumes the data, and setting j to
						// the size ends the search.
						for ( int j = 0; j < HG.objects.turrets.size(); j++ )
						{
							Shooter shooter = ( Shooter )HG.objects.turrets.elementAt( j );

							if ( shooter.type == type )
							{
								shooter.read( in );
								found = true;
								j = HG.objects.turrets.size();
							}
						}

						// Unknown turret: read its data into a throwaway instance to keep the stream aligned.
						if ( !found )
						{
							Shooter shooter = new Shooter( 0, 0, 0, 0, 0, 0, 0, 0, 0 );
							shooter.read( in );
						}
					}

					count = in.readInt();

					for ( int i = 0; i < count; i++ )
					{
						Pickup pickup = null;
						byte pickupType = in.readByte();
						int amount = in.readInt();

						// Any other type leaves pickup null, so the read below throws and the
						// catch marks the load failed.
						switch ( pickupType )
						{
							case 1:
								pickup = new CoinPickup( 0, amount, null );
								break;

							case 2:
								pickup = new PowerPickup( 0, amount, null );
						}

						pickup.read( in );
						HG.objects.add( pickup );
					}
				}
				catch ( Throwable t )
				{
					success = false;
				}
			}
		}

		// True only when the first record loaded and neither of the later records, when present,
		// failed.
		return success;
	}
}
