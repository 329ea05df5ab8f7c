package be.velledex.featherboard;

/**
 * Kind of an SQL statement, by its leading keyword (AbstractDatabase.resolveType)
 */
public enum StatementType {
	DEFAULT, SELECT, PREFIX_1, PREFIX_2, PREFIX_3, PREFIX_4, PREFIX_5, PREFIX_6, PREFIX_7, PREFIX_8,
	PREFIX_9, PREFIX_10, PREFIX_11, PREFIX_12, PREFIX_13
}
