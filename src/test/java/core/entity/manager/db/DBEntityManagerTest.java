/*
 * Exercises the database-backed entity manager taken from AppContext, using Tile rows. The tests
 * add, query with predicates and sort clauses, update, delete and count tiles. They also show that
 * a failing batch or a rolled-back transaction leaves the stored rows as they were, and that a
 * predicate can match a tile by a nested entity value.
 */
package core.entity.manager.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.cytetra.dorvotix.AppTestRule;
import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.model.SensorValue;
import com.cytetra.dorvotix.model.SensorValueProperty;
import com.cytetra.dorvotix.model.Tile;
import com.cytetra.dorvotix.model.TileProperty;

import core.entity.IPropertyDefinition;
import core.entity.manager.EntityManagerEntityAlreadyAddedException;
import core.entity.manager.EntityManagerEntityNotFoundException;
import core.entity.manager.IEntityManager;
import core.entity.manager.IEntityManagerTransaction;
import core.entity.manager.PredicateCollection;
import core.entity.manager.PredicateExpression;
import core.entity.manager.PredicateValueOperator;
import core.entity.manager.SortClause;
import core.entity.manager.SortExpression;
import core.entity.manager.SortOperator;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBEntityManagerTest {

    @Rule
    public AppTestRule app = new AppTestRule();

    private final IEntityManager _manager = AppContext.get().getEntityManager();

    @Test
    public void tilesAreAddedFoundSortedUpdatedAndDeleted() {
        Tile first = tile("anna", "1", 2);
        Tile second = tile("anna", "2", 1);
        _manager.addEntities(Arrays.asList(first, second, tile("ville", "3", 0)));
        // ID is read right after adding, which shows that the manager writes the new row's id back
        // into the tile object.
        long id = first.getIntProperty(TileProperty.ID);

        // Anna's tiles sorted by ORDER ascending: order 1 (asset 2) comes before order 2 (asset
        // 1).
        assertEquals(Arrays.asList("2", "1"), assetIds(_manager.getEntities(Tile.class,
                Tile.getUsernamePredicateExpression("anna"), new SortExpression(TileProperty.ORDER, SortOperator.ASCENDING))));
        // Matches ville's tile or asset 1, then sorts by user name descending, so "ville" comes
        // before "anna".
        assertEquals(Arrays.asList("3", "1"), assetIds(_manager.getEntities(Tile.class,
                new PredicateCollection(Tile.getUsernamePredicateExpression("ville"))
                        .addWithOr(new PredicateExpression(TileProperty.ASSET_ID, PredicateValueOperator.EQUAL, "1")),
                new SortClause(new SortExpression(TileProperty.USER_NAME, SortOperator.DESCENDING)))));

        first.setProperty(TileProperty.ORDER, 5);
        first.setProperty(TileProperty.ASSET_ID, "9");
        // Only ORDER is written, so the ASSET_ID change to "9" stays in memory and the stored row
        // still reads "1".
        _manager.updateEntity(first, new IPropertyDefinition[]{TileProperty.ORDER});
        Tile stored = _manager.getEntity(id, Tile.class);
        assertEquals(5L, (long) stored.getIntProperty(TileProperty.ORDER));
        assertEquals("1", stored.getTextProperty(TileProperty.ASSET_ID));
        // Without a property list, every property is written, including ASSET_ID.
        _manager.updateEntity(first);
        assertEquals("9", _manager.getEntity(id, Tile.class).getTextProperty(TileProperty.ASSET_ID));

        // Adding an entity that is already stored throws instead of adding a duplicate.
        assertThrows(EntityManagerEntityAlreadyAddedException.class, () -> _manager.addEntity(first));
        _manager.deleteEntity(first);
        assertFalse(_manager.hasEntity(id, Tile.class));
        assertThrows(EntityManagerEntityNotFoundException.class, () -> _manager.getEntity(id, Tile.class));
        // Two of the three tiles remain after the delete.
        assertEquals(2, _manager.getEntityCount(Tile.class));
    }

    @Test
    public void failedTransactionsRollBack() {
        Tile kept = tile("anna", "1", 0);
        _manager.addEntity(kept);

        // A duplicate in a batch undoes the whole batch.
        assertThrows(EntityManagerEntityAlreadyAddedException.class,
                () -> _manager.addEntities(Arrays.asList(tile("anna", "2", 1), kept)));
        assertEquals(1, _manager.getEntityCount(Tile.class));

        IEntityManagerTransaction transaction = _manager.beginTransaction();
        transaction.addEntity(tile("anna", "3", 2));
        transaction.deleteEntities(Tile.class);
        // Rollback undoes both the add and the delete-all, and only the tile added before the
        // transaction is left.
        transaction.rollback();
        assertEquals(Arrays.asList("1"), assetIds(_manager.getEntities(Tile.class)));

        transaction = _manager.beginTransaction();
        transaction.addEntity(tile("anna", "4", 3));
        // After the commit, the added tile is stored alongside the first one.
        transaction.commit();
        assertEquals(2, _manager.getEntityCount(Tile.class));
    }

    @Test
    public void entityValueFindsTheTileHoldingIt() {
        SensorValue value = new SensorValue();
        value.setProperty(SensorValueProperty.VALUE, 4.5);
        Tile tile = tile("anna", "1", 0);
        // MEASUREMENTS holds a SensorValue entity, and an EQUAL predicate on that same value must
        // find exactly the tile holding it.
        tile.setProperty(TileProperty.MEASUREMENTS, value);
        _manager.addEntities(Arrays.asList(tile, tile("anna", "2", 1)));

        assertEquals(1, _manager.getEntityCount(Tile.class,
                new PredicateExpression(TileProperty.MEASUREMENTS, PredicateValueOperator.EQUAL, value)));
    }

    /**
     * Only the user, the asset id and the order vary between test tiles.
     */
    private static Tile tile(String user, String assetId, int order) {
        return new Tile(user, assetId, "", "", "2024-01-01T00:00:00", "[]", order);
    }

    private static List<String> assetIds(List<Tile> tiles) {
        // Keeps the query's row order, so that sort results can be compared as lists.
        return tiles.stream().map(t -> t.getTextProperty(TileProperty.ASSET_ID)).collect(java.util.stream.Collectors.toList());
    }
}
