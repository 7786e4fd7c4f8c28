-- Seed data of the web service stand-in: one shop (companies SRR01 and SRR02), its branch, operators,
-- agents, schemes, places, customers, savings accounts and receipts.
INSERT INTO Company VALUES ('SRR01', 'SAMPLE JEWELLERS'), ('SRR02', 'SAMPLE FINANCE');
INSERT INTO Branch VALUES ('B1', 'MAIN BRANCH');
INSERT INTO Operator VALUES ('7', 'RAVI', 'ravi123', 'B1', 'CC1', '3', 'A1', '9000000007'),
  ('8', 'MALA', 'mala123', 'B1', 'CC2', '4', 'A2', '9000000008');
INSERT INTO AgentMaster VALUES ('A1', 'KUMAR', NULL), ('A2', 'SELVI', NULL), ('A3', 'OLD AGENT', 'Y');
INSERT INTO Params VALUES (1, 'NORTH STREET', 'MADURAI', NULL), (2, 'EAST STREET', 'SALEM', NULL),
  (3, 'OLD STREET', 'OLD TOWN', 'N');
INSERT INTO Scheme VALUES (1, 'DHANAM', 'Y', 'Y', NULL, NULL, 11, NULL, NULL),
  (8, 'GOLD PLUS', 'Y', 'Y', NULL, NULL, 11, 'G', 5000.00),
  (3, 'CLOSED SCHEME', 'N', 'Y', NULL, NULL, 11, NULL, NULL);
INSERT INTO Customer VALUES
  (101, 'ANITHA', 'W/O RAMAN', '12', 'GANDHI ROAD', 'NEAR TEMPLE', '', 'NORTH STREET', 'MADURAI', '625001', '', '9800000101', '', 'CITY BANK', '111222', 'CITY0001', 'VOTER ID', 'VID101', NULL),
  (102, 'BALU', 'S/O MANI', '5', 'NEHRU STREET', '', '', 'EAST STREET', 'SALEM', '636001', '', '9800000102', '', 'STATE BANK', '333444', 'STAT0002', 'PAN CARD', 'PAN102', NULL),
  (103, 'ANBU', 'S/O VEL', '9', 'MAIN ROAD', '', '', 'NORTH STREET', 'MADURAI', '625002', '', '9800000103', '', '', '', '', '', '', NULL);
INSERT INTO Savings VALUES ('S1001', 101, 1, 'A1', 1000.00, DATE '2026-01-10', NULL, 'B1', '7'),
  ('S1002', 102, 8, 'A2', 5000.00, DATE '2026-02-05', NULL, 'B1', '8'),
  ('S1003', 101, 1, NULL, 2000.00, DATE '2026-03-01', NULL, 'B1', '7');
INSERT INTO Receipt VALUES (1, 'S1001', DATE '2026-01-10', 1000.00, 1, NULL, NULL, '7', 'CC1', 'R1'),
  (2, 'S1001', DATE '2026-02-10', 1000.00, 2, NULL, NULL, '7', 'CC1', 'R2'),
  (3, 'S1002', DATE '2026-02-05', 5000.00, 1, 5000.00, 1.000, '8', 'CC2', 'R3'),
  (4, 'S1003', DATE '2026-03-01', 2000.00, 1, NULL, NULL, '7', 'CC1', 'R4');
